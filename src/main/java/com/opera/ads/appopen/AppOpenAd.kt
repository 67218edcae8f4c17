package com.opera.ads.appopen

import android.app.Activity
import android.content.Context
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.core.AdRequestValidator
import com.opera.ads.core.AuctionType
import com.opera.ads.internal.fullscreenad.FullscreenAd
import com.opera.ads.internal.lifecycle.AppLifecycle

/**
 * The constructor is private, so ads come only from load, loadC2SBid and loadRtb. Each passes the
 * placement and auction type into AdRequestFactory.
 */
public class AppOpenAd private constructor(
    context: Context,
    placementId: String,
    auctionType: AuctionType
) : FullscreenAd(
    context,
    AdRequestFactory.forAppOpen(
        placementId = placementId,
        auctionType = auctionType
    )
) {

    /**
     * Shows loaded ad with assigned listener
     *
     * @param activity should be current Activity which on top of application
     */
    public fun show(activity: Activity, listener: AppOpenAdInteractionListener) {
        super.show(activity, listener)
    }

    /**
     * Shows loaded ad with assigned listener
     *
     * @param context should be current context in application
     * @deprecated use [show] with Activity
     */
    @Deprecated(
        message = "Show app open ad with Activity",
        replaceWith = ReplaceWith("show(Activity, AppOpenAdInteractionListener)")
    )
    /**
     * This overload is deprecated. It forwards to FullscreenAd's Context overload using named
     * arguments.
     */
    public fun show(context: Context, listener: AppOpenAdInteractionListener) {
        super.show(context = context, listener = listener)
    }

    public companion object {
        /**
         * Loads app open ad.
         *
         * @param context context for loading app open ad.
         * The context may be different than application context.
         * @param placementId placementId of the ad.
         * @param listener callback that would be called when ad is successfully loaded.
         */
        @JvmStatic
        public fun load(
            context: Context,
            placementId: String,
            listener: AppOpenAdLoadListener
        ) {
            // A regular auction with no bid response.
            loadAd(
                context = context,
                placementId = placementId,
                bidResponse = null,
                auctionType = AuctionType.REGULAR,
                listener = listener
            )
        }

        /**
         * Loads app open ad for client-side bidding.
         *
         * @param context context for loading app open ad.
         * The context may be different than application context.
         * @param placementId placementId of the ad.
         * @param listener callback that would be called when ad is successfully loaded.
         */
        @JvmStatic
        public fun loadC2SBid(
            context: Context,
            placementId: String,
            listener: AppOpenAdLoadListener
        ) {
            // Client bidding also passes no bid response. Only the auction type differs from load.
            loadAd(
                context = context,
                placementId = placementId,
                bidResponse = null,
                auctionType = AuctionType.CLIENT_BIDDING,
                listener = listener
            )
        }

        /**
         * Loads app open ad from a server-side bid response.
         *
         * @param context context for loading app open ad.
         * The context may be different than application context.
         * @param placementId placementId of the ad.
         * @param bidResponse the ad markup, passed into the loaded ad.
         * @param listener callback that would be called when ad is successfully loaded.
         */
        @JvmStatic
        public fun loadRtb(
            context: Context,
            placementId: String,
            bidResponse: String,
            listener: AppOpenAdLoadListener
        ) {
            loadAd(
                context = context,
                placementId = placementId,
                bidResponse = bidResponse,
                auctionType = AuctionType.SERVER_BIDDING,
                listener = listener
            )
        }

        /**
         * All three loaders share this path. Only loadRtb supplies a non-null bidResponse.
         */
        private fun loadAd(
            context: Context,
            placementId: String,
            bidResponse: String?,
            auctionType: AuctionType,
            listener: AppOpenAdLoadListener
        ) {
            // Each check returns null on failure, which ends the load early. The listener is
            // checked first because the other two checks receive it.
            AdRequestValidator.validate(listener) ?: return
            AdRequestValidator.validate(listener, context) ?: return
            AdRequestValidator.validate(listener, placementId) ?: return

            // Runs only after all three checks pass, and before the ad is constructed.
            AppLifecycle.Initializer.initialize(context)
            // The ad keeps the application context rather than the caller's possibly short-lived
            // Activity.
            AppOpenAd(context.applicationContext, placementId, auctionType)
                .apply {
                    // load(listener) is called before loadBidResponse. The latter receives null
                    // for the regular and client-bidding paths.
                    load(listener)
                    loadBidResponse(bidResponse)
                }
        }
    }
}
