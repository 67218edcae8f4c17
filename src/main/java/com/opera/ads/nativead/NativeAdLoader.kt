package com.opera.ads.nativead

import android.content.Context
import com.opera.ads.request.AuctionType

/**
 * Loads native [NativeAd]s and reports the loading process to a [NativeAdListener].
 */
public object NativeAdLoader {

    /**
     * Use this method for loading new regular ads.
     *
     * @param context The [Context] will be used to create and load the ad.
     * @param placementId id of the placement to load the ad for
     * @param listener Listen to the loading process by passing [NativeAdListener]
     * to the method [loadAd].
     */
    @JvmStatic
    public fun loadAd(context: Context, placementId: String, listener: NativeAdListener) {
        // Regular and client-bidding requests pass a null bid response, and only loadRtbAd
        // forwards one.
        NativeAd.loadInternal(context, placementId, null, AuctionType.REGULAR, listener)
    }

    /**
     * Request for client-side header bidded ad.
     *
     * @param context The [Context] will be used to create and load the ad.
     * @param placementId id of the placement to load the ad for
     * @param listener Listen to the loading process by passing [NativeAdListener]
     * to the method [loadC2SBidAd].
     */
    @JvmStatic
    public fun loadC2SBidAd(context: Context, placementId: String, listener: NativeAdListener) {
        NativeAd.loadInternal(context, placementId, null, AuctionType.CLIENT_BIDDING, listener)
    }

    /**
     * Request for server-side real time bidded ad.
     *
     * @param context The [Context] will be used to create and load the ad.
     * @param placementId id of the placement to load the ad for
     * @param bidResponse [String] which is response from your server about new real time bidding.
     * You have to pass no parsed [bidResponse] as is into this method.
     * @param listener Listen to the loading process by passing [NativeAdListener]
     * to the method [loadRtbAd].
     */
    @JvmStatic
    public fun loadRtbAd(
        context: Context,
        placementId: String,
        bidResponse: String,
        listener: NativeAdListener
    ) {
        // The bid response is forwarded unparsed, exactly as the caller's server returned it.
        NativeAd.loadInternal(context, placementId, bidResponse, AuctionType.SERVER_BIDDING, listener)
    }
}
