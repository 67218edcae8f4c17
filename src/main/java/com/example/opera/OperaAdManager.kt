/*
 * Forwards the app's ad loads and shows to the SDK's static load calls and to the loaded ad's
 * show, passing the caller's listener through. The nested interfaces give the SDK's listener types
 * names under this object.
 */
package com.example.opera

import android.app.Activity
import android.content.Context
import com.opera.ads.AdError
import com.opera.ads.appopen.AppOpenAd
import com.opera.ads.appopen.AppOpenAdInteractionListener
import com.opera.ads.rewarded.RewardedAd
import com.opera.ads.rewarded.RewardedAdInteractionListener

/**
 * Loads and shows the app's ads through the ad SDK, with the Activity when the context is one.
 */
object OperaAdManager {

    interface RewardedAdLoadListener : com.opera.ads.rewarded.RewardedAdLoadListener

    interface AppOpenAdLoadListener : com.opera.ads.appopen.AppOpenAdLoadListener

    interface AppOpenAdShowListener : AppOpenAdInteractionListener

    interface RewardedAdShowListener : RewardedAdInteractionListener {
        fun onAdFailed(error: AdError)

        /**
         * Routes the SDK's show failure into onAdFailed, so implementers handle it in one method.
         */
        override fun onAdFailedToShow(adError: AdError) = onAdFailed(adError)
    }

    fun loadRewardedAd(context: Context, adId: String, listener: RewardedAdLoadListener) {
        RewardedAd.load(context, adId, listener)
    }

    @Suppress("DEPRECATION")
    fun showRewardedAd(context: Context, rewardedAd: RewardedAd, listener: RewardedAdShowListener) {
        // In the first branch the smart cast types the argument as Activity, so overload
        // resolution may pick a different show than in the Context branch.
        if (context is Activity) rewardedAd.show(context, listener) else rewardedAd.show(context, listener)
    }

    fun loadAppOpenAd(context: Context, adId: String, listener: AppOpenAdLoadListener) {
        AppOpenAd.load(context, adId, listener)
    }

    @Suppress("DEPRECATION")
    fun showAppOpenAd(context: Context, appOpenAd: AppOpenAd, listener: AppOpenAdShowListener) {
        if (context is Activity) appOpenAd.show(context, listener) else appOpenAd.show(context, listener)
    }
}
