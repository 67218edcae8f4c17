/*
 * Typed load callback for interstitials: the generic onAdLoaded casts the ad and calls the typed
 * overload.
 */
package com.opera.ads.interstitial

import com.opera.ads.internal.ad.AdLoadListener
import com.opera.ads.internal.fullscreenad.FullscreenAd

public interface InterstitialAdLoadListener : AdLoadListener {
    public fun onAdLoaded(ad: InterstitialAd)

    override fun onAdLoaded(ad: FullscreenAd): Unit = onAdLoaded(ad as InterstitialAd)
}
