package com.opera.ads.internal.ad

import com.opera.ads.AdError
import com.opera.ads.internal.fullscreenad.FullscreenAd

/**
 * Base of each format's load listener, which passes the loaded ad on with its own type.
 */
public interface AdLoadListener {
    public fun onAdLoaded(ad: FullscreenAd)

    public fun onAdFailed(error: AdError)
}
