/*
 * Keeps the SDK's initialised state in two volatile fields and posts JSON to the ad server.
 * initialize checks the app id, loads the asset settings and privacy flags, then stores the
 * context and config, which requestBidToken needs. post blocks on network I/O, and AdImpl calls it
 * on TaskRunner's worker.
 */
package com.opera.ads.core

import android.content.Context
import android.util.Base64
import com.opera.ads.AdError
import com.opera.ads.bidding.BidTokenCallback
import com.opera.ads.core.AdRequestFactory.Companion.putPrivacy
import com.opera.ads.bidding.BidTokenRequest
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.initialization.SdkInitConfig
import com.opera.ads.privacy.PrivacyManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * The SDK's state once initialised, and its link to the ad server.
 */
internal object AdsBootstrap {
    @Volatile
    var config: SdkInitConfig? = null
        private set

    @Volatile
    private var appContext: Context? = null

    fun initialize(context: Context, sdkInitConfig: SdkInitConfig, listener: OnSdkInitCompleteListener) {
        // A blank id fails before any state changes, so a config from an earlier successful call
        // stays.
        if (sdkInitConfig.applicationId.isBlank()) {
            listener.onError(AdError.sdkInitializationError("Application id is blank."))
            return
        }
        // A missing settings asset throws out of initialize before config is set.
        AdConfigProvider.load(context)
        PrivacyManager.setCoppa(sdkInitConfig.coppa)
        PrivacyManager.setUSPrivacy(sdkInitConfig.usPrivacy)
        appContext = context.applicationContext
        // Written last, so a reader that sees config through the volatile read also sees the
        // values set above.
        config = sdkInitConfig
        listener.onSuccess()
    }

    /**
     * The token describes the request and the SDK's state, for a mediation's own auction.
     */
    fun requestBidToken(request: BidTokenRequest, callback: BidTokenCallback) {
        // Each volatile is read once, so the check and the later uses see the same values.
        val config = config
        val context = appContext
        if (config == null || context == null) {
            callback.onError(AdError.illegalApiCall("OperaAds is not initialized."))
            return
        }
        val token = JSONObject()
            .put("mediation", request.adMediation.name)
            .put("placementId", request.placementId)
            .put("format", request.adFormat?.name)
            .put("size", request.adSize?.let { "${it.width}x${it.height}" })
            .put("applicationId", config.applicationId)
            .putPrivacy(context)
        // Example: a request with no format and no size leaves those keys out, since
        // JSONObject.put with null removes a key; the JSON text is encoded as Base64 without line
        // breaks.
        callback.onSuccess(Base64.encodeToString(token.toString().toByteArray(), Base64.NO_WRAP))
    }

    /**
     * Posts the body to the ad server; the answer's text, or null when it has nothing to say.
     */
    fun post(path: String, body: JSONObject): String? {
        val connection = URL(AdConfigProvider.current().serverUrl() + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            // A 200 returns the body, a 204 returns null for no ad, and any other status throws
            // IOException.
            return when (val code = connection.responseCode) {
                HttpURLConnection.HTTP_OK -> connection.inputStream.bufferedReader().use { it.readText() }
                HttpURLConnection.HTTP_NO_CONTENT -> null
                else -> throw IOException("Ad server answered $code")
            }
        } finally {
            connection.disconnect()
        }
    }
}
