package com.opera.ads.core

import android.content.Context
import com.opera.ads.AdFormat
import com.opera.ads.initialization.SdkInitConfig
import com.opera.ads.privacy.PrivacyManager
import org.json.JSONObject

/**
 * What an ad asks the ad server for: its placement, format and auction type.
 */
internal class AdRequestFactory private constructor(
    val placementId: String,
    val adFormat: AdFormat,
    val auctionType: AuctionType
) {
    /**
     * The ad request, with the SDK's settings and the privacy values of the moment.
     */
    fun create(context: Context, config: SdkInitConfig): JSONObject = JSONObject()
        .put("applicationId", config.applicationId)
        .put("placementId", placementId)
        .put("format", adFormat.name)
        .put("auctionType", auctionType.name)
        .put("muted", AdRequestValidator.muted)
        .putPrivacy(context)

    companion object {
        /**
         * The privacy values of the moment, as ad requests and bid tokens carry them.
         */
        fun JSONObject.putPrivacy(context: Context): JSONObject = this
            .put("coppa", PrivacyManager.getCoppa())
            .put("usPrivacy", PrivacyManager.getUSPrivacy())
            .put("gdprApplies", PrivacyManager.getGdprApplies(context))
            .put("tcString", PrivacyManager.getTcString(context))

        fun forAppOpen(placementId: String, auctionType: AuctionType) =
            AdRequestFactory(placementId, AdFormat.APP_OPEN, auctionType)

        fun forInterstitial(placementId: String, auctionType: AuctionType) =
            AdRequestFactory(placementId, AdFormat.INTERSTITIAL, auctionType)

        fun forRewarded(placementId: String, auctionType: AuctionType) =
            AdRequestFactory(placementId, AdFormat.REWARDED, auctionType)
    }
}
