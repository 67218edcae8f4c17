/*
 * Builds and loads rewarded interstitial ads through three static entry points that differ only in
 * auction type and bid response, all of which call loadAd. loadAd checks the listener, context and
 * placement id, calls AppLifecycle.initialize, creates the ad on the application context, attaches
 * the listener and starts the load. Showing is passed to the inherited showAd, with an Activity
 * or, deprecated, a Context.
 */
package com.opera.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.core.AdRequestValidator
import com.opera.ads.core.AuctionType
import com.opera.ads.internal.fullscreenad.IncentivizedFullscreenAd
import com.opera.ads.internal.lifecycle.AppLifecycle

/**
 * The constructor is private, so instances come only from loadAd; the request is built from
 * placementId and auctionType before the superclass runs.
 */
class RewardedInterstitialAd private constructor(context: Context, placementId: String, auctionType: AuctionType) :
    IncentivizedFullscreenAd(context, AdRequestFactory.createRequest(placementId, auctionType)) {

    companion object {
        @JvmStatic
        fun load(context: Context, placementId: String, listener: RewardedInterstitialAdLoadListener) {
            // Regular and client-bidding loads pass no bid response; only loadRtb supplies one.
            loadAd(context, placementId, null, AuctionType.REGULAR, listener)
        }

        @JvmStatic
        fun loadC2SBid(context: Context, placementId: String, listener: RewardedInterstitialAdLoadListener) {
            loadAd(context, placementId, null, AuctionType.CLIENT_BIDDING, listener)
        }

        @JvmStatic
        fun loadRtb(context: Context, placementId: String, bidResponse: String, listener: RewardedInterstitialAdLoadListener) {
            loadAd(context, placementId, bidResponse, AuctionType.SERVER_BIDDING, listener)
        }

        fun loadAd(context: Context, placementId: String, bidResponse: String?, auctionType: AuctionType, listener: RewardedInterstitialAdLoadListener) {
            // Stop as soon as one of the argument checks fails.
            if (AdRequestValidator.validateListener(listener) == null) return
            if (AdRequestValidator.validateContext(listener, context) == null) return
            if (AdRequestValidator.validatePlacementId(listener, placementId) == null) return

            AppLifecycle.initialize(context)

            // The ad keeps the application context, not the caller's context.
            val rewardedInterstitialAd = RewardedInterstitialAd(context.applicationContext, placementId, auctionType)
            // The listener is attached before loading starts so that load results have a receiver.
            rewardedInterstitialAd.setLoadListener(listener)
            rewardedInterstitialAd.loadBidResponse(bidResponse)
        }
    }

    fun show(activity: Activity, listener: RewardedInterstitialAdInteractionListener) {
        showAd(activity, listener)
    }

    @Deprecated(
        "Show rewarded interstitial ad with Activity",
        ReplaceWith("show(Activity, RewardedInterstitialAdInteractionListener)")
    )
    fun show(context: Context, listener: RewardedInterstitialAdInteractionListener) {
        showAd(context, listener)
    }
}
