/*
 * Typed load callback for rewarded ads; the generic onAdLoaded casts, so another ad type throws
 * ClassCastException.
 */
package com.opera.ads.rewarded

import com.opera.ads.internal.ad.AdLoadListener
import com.opera.ads.internal.fullscreenad.FullscreenAd

public interface RewardedAdLoadListener : AdLoadListener {
    public fun onAdLoaded(ad: RewardedAd)

    override fun onAdLoaded(ad: FullscreenAd): Unit = onAdLoaded(ad as RewardedAd)
}
