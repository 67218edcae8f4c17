package com.opera.ads.internal.fullscreenad

import com.opera.ads.AdError
import com.opera.ads.internal.ad.AdLoadListener

/**
 * Binds a load listener to the ad it loads, so AdImpl can report without knowing the ad's type.
 */
internal class LoadListenerAdapter(
    private val listener: AdLoadListener,
    private val ad: FullscreenAd
) {
    fun onAdLoaded() = listener.onAdLoaded(ad)

    fun onAdFailed(error: AdError) = listener.onAdFailed(error)
}
