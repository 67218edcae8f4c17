/*
 * Typed load callback for app-open ads: the generic onAdLoaded casts the ad and calls the typed
 * overload.
 */
package com.opera.ads.appopen

import com.opera.ads.internal.ad.AdLoadListener
import com.opera.ads.internal.fullscreenad.FullscreenAd

public interface AppOpenAdLoadListener : AdLoadListener {
    public fun onAdLoaded(ad: AppOpenAd)

    override fun onAdLoaded(ad: FullscreenAd): Unit = onAdLoaded(ad as AppOpenAd)
}
