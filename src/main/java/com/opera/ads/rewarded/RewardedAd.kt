package com.opera.ads.rewarded

import android.app.Activity
import android.content.Context
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.core.AdRequestValidator
import com.opera.ads.core.AuctionType
import com.opera.ads.internal.fullscreenad.IncentivizedFullscreenAd
import com.opera.ads.internal.lifecycle.AppLifecycle

/**
 * A rewarded fullscreen ad.
 * Load it with [load], [loadC2SBid] or [loadRtb] and display it with [show].
 *
 * @see RewardedAdInteractionListener
 */

public class RewardedAd private constructor(
    context: Context,
    placementId: String,
    auctionType: AuctionType
) : IncentivizedFullscreenAd(context, AdRequestFactory.forRewarded(placementId, auctionType)) {

    /**
     * Check [IncentivizedFullscreenAd.show].
     *
     * @param activity the [Activity] in which the ad is shown.
     * @param listener receives the interactions with this ad.
     */
    public fun show(activity: Activity, listener: RewardedAdInteractionListener) {
        // This delegates to IncentivizedFullscreenAd.show with the activity the ad is shown in.
        super.show(activity, listener)
    }

    /**
     * Check [show].
     */
    @Deprecated("Show rewarded ad with Activity",
        ReplaceWith("show(Activity, RewardedAdInteractionListener)"))
    public fun show(context: Context, listener: RewardedAdInteractionListener) {
        super.show(context, listener)
    }

    public companion object {
        /**
         * Request for a regular ad.
         *
         * @param context The [Context] will be used to create and load the ad.
         * @param placementId id of the placement to load the ad for
         * @param listener Listen to the loading process by passing [RewardedAdLoadListener]
         * to the method [load].
         */
        @JvmStatic
        public fun load(context: Context, placementId: String, listener: RewardedAdLoadListener) {
            loadInternal(context, placementId, null, AuctionType.REGULAR, listener)
        }

        /**
         * Request for client-side header bidded ad.
         *
         * @param context The [Context] will be used to create and load the ad.
         * @param placementId id of the placement to load the ad for
         * @param listener Listen to the loading process by passing [RewardedAdLoadListener]
         * to the method [loadC2SBid].
         */
        @JvmStatic
        public fun loadC2SBid(
            context: Context,
            placementId: String,
            listener: RewardedAdLoadListener
        ) {
            loadInternal(context, placementId, null, AuctionType.CLIENT_BIDDING, listener)
        }

        /**
         * Request for server-side real time bidded ad.
         *
         * @param context The [Context] will be used to create and load the ad.
         * @param placementId id of the placement to load the ad for
         * @param bidResponse [String] which is response from your server about new real time bidding.
         * You have to pass no parsed [bidResponse] as is into this method.
         * @param listener Listen to the loading process by passing [RewardedAdLoadListener]
         * to the method [loadRtb].
         */
        @JvmStatic
        public fun loadRtb(
            context: Context,
            placementId: String,
            bidResponse: String,
            listener: RewardedAdLoadListener
        ) {
            loadInternal(context, placementId, bidResponse, AuctionType.SERVER_BIDDING, listener)
        }

        /**
         * Each validate call returns null when its check fails, and loading stops without creating
         * an ad. The listener is checked first because the later checks take it as an argument.
         */
        private fun loadInternal(
            context: Context,
            placementId: String,
            bidResponse: String?,
            auctionType: AuctionType,
            listener: RewardedAdLoadListener
        ) {
            if (AdRequestValidator.validate(listener) == null) {
                return
            }
            if (AdRequestValidator.validate(listener, context) == null) {
                return
            }
            if (AdRequestValidator.validate(listener, placementId) == null) {
                return
            }
            // The app lifecycle is initialized before the ad is constructed, so it is set up by
            // the time loading starts.
            AppLifecycle.Initializer.initialize(context)
            // The application context is used so the ad does not keep the caller's Context, which
            // may be an Activity. The constructor is private, so this is the only place instances
            // are made.
            val ad = RewardedAd(context.applicationContext, placementId, auctionType)
            ad.load(listener)
            // This runs after load(listener). bidResponse is null for REGULAR and CLIENT_BIDDING,
            // and only loadRtb passes a value.
            ad.loadBidResponse(bidResponse)
        }
    }
}
