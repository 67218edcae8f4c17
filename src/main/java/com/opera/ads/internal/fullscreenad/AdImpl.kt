/*
 * BidHolder parses one server answer, and AdImpl takes one ad through load, show and end. load
 * stores the listener; loadBidResponse then parses a given bid response, or posts the request on a
 * worker and parses the answer on the main thread. show caches the ad by format and starts
 * AdActivity, whose controller calls back here. Expiry or destroy invalidates a shown ad and
 * finishes its activity.
 */
package com.opera.ads.internal.fullscreenad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import com.opera.ads.AdBid
import com.opera.ads.AdError
import com.opera.ads.RewardItem
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.core.AdsBootstrap
import com.opera.ads.internal.lifecycle.AppLifecycle
import com.opera.ads.rewarded.RewardedAdInteractionListener
import com.opera.ads.util.TaskRunner
import org.json.JSONObject

/**
 * The ad server's answer for one ad: the creative, its price and, for rewarded formats, the
 * reward and how long the ad must be watched for it.
 */
internal class BidHolder(answer: JSONObject) {
    /**
     * A missing html, price or ttlSeconds throws JSONException, which onAnswer reports as a
     * no-fill.
     */
    val html: String = answer.getString("html")
    private val price = answer.getDouble("price")
    /**
     * The amount is kept only when the JSON value is an Int; otherwise null is passed.
     */
    val reward: RewardItem = RewardItem.create(answer.optString("rewardType"), answer.opt("rewardAmount") as? Int)
    val watchSeconds = answer.optInt("watchSeconds")
    /**
     * Measured on the elapsed-realtime clock from parse time; example: ttlSeconds 300 parsed at
     * 1000000 ms expires at 1300000 ms.
     */
    val expiresAt = SystemClock.elapsedRealtime() + answer.getLong("ttlSeconds") * 1000

    fun getAdBid() = AdBid(price)
}

/**
 * Loads one ad from the ad server or a bid response, and hands it to AdActivity to show.
 */
internal class AdImpl(
    private val context: Context,
    private val request: AdRequestFactory
) {
    private val handler = Handler(Looper.getMainLooper())
    private val expiry = Runnable { invalidate() }
    private var loadListener: LoadListenerAdapter? = null
    private var bidHolder: BidHolder? = null
    private var showListener: AdInteractionListener? = null
    private var ssvClientData: IncentivizedFullscreenAd.SsvClientData? = null
    /**
     * Set only after the activity starts, so a failed start leaves the ad showable.
     */
    private var shown = false
    private var destroyed = false

    /**
     * The activity showing this ad, finished when the ad is invalidated.
     */
    var adActivity: Activity? = null

    val format get() = request.adFormat

    /**
     * Must come before loadBidResponse, which reports only through this listener.
     */
    fun load(listener: LoadListenerAdapter) {
        loadListener = listener
    }

    /**
     * Takes the ad from the bid response, or asks the ad server for one when there is none.
     */
    fun loadBidResponse(bidResponse: String?) {
        val config = AdsBootstrap.config
        if (config == null) {
            loadListener?.onAdFailed(AdError.illegalApiCall("OperaAds is not initialized."))
            return
        }
        if (bidResponse != null) {
            onAnswer(bidResponse)
            return
        }
        // Built on the calling thread, so the privacy values are those at call time.
        val body = request.create(context, config)
        TaskRunner.runOnWorker {
            val answer = runCatching { AdsBootstrap.post("/ad", body) }
            TaskRunner.runOnMain {
                // Back on the main thread, a null answer (a 204) is a no-fill and a failure
                // becomes a network error.
                answer.fold(
                    { if (it == null) loadListener?.onAdFailed(AdError.noFill(null)) else onAnswer(it) },
                    { loadListener?.onAdFailed(AdError.networkError(it.message)) }
                )
            }
        }
    }

    private fun onAnswer(answer: String) {
        // Any parse failure leaves bidHolder null, even if an earlier bid was loaded.
        bidHolder = runCatching { BidHolder(JSONObject(answer)) }.getOrNull()
        if (bidHolder == null) loadListener?.onAdFailed(AdError.noFill("Unparsable ad."))
        else loadListener?.onAdLoaded()
    }

    fun getBidHolder(): BidHolder? = bidHolder

    /**
     * An unloaded ad is valid unless destroyed; a loaded one is invalid from its expiry time on.
     */
    fun isInvalidated(): Boolean =
        destroyed || bidHolder.let { it != null && SystemClock.elapsedRealtime() >= it.expiresAt }

    fun show(context: Context, ssvClientData: IncentivizedFullscreenAd.SsvClientData?, listener: AdInteractionListener) {
        val bid = bidHolder
        // Checked in order: not loaded, already shown, app in background; each fails without
        // changing state.
        when {
            bid == null -> listener.onAdFailedToShow(AdError.illegalApiCall("Ad is not loaded."))
            shown -> listener.onAdFailedToShow(AdError.showAdReused())
            !AppLifecycle.isForeground -> listener.onAdFailedToShow(AdError.showAdNotForeground())
            else -> {
                val intent = Intent(context, AdActivity::class.java)
                    .putExtra("extra_ad_format", format as Parcelable)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val cache = AdCache.forFormat(format)
                // Cached before the start so AdActivity can find it, and removed again if the
                // start throws.
                cache.put(this)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    cache.remove(this)
                    listener.onAdFailedToShow(AdError.showAdStartActivityError(e.message))
                    return
                }
                shown = true
                showListener = listener
                this.ssvClientData = ssvClientData
                // Example: expiry at 1300000 ms, reached at 1250000 ms, posts invalidate in 50000
                // ms.
                handler.postDelayed(expiry, bid.expiresAt - SystemClock.elapsedRealtime())
            }
        }
    }

    fun onDisplayed() {
        showListener?.onAdDisplayed()
    }

    fun onClicked() {
        showListener?.onAdClicked()
    }

    /**
     * Gives the reward, then reports it to the ad server for server-side verification.
     */
    fun onRewarded() {
        val bid = bidHolder ?: return
        (showListener as? RewardedAdInteractionListener)?.onRewarded(bid.reward)
        val report = JSONObject()
            .put("applicationId", AdsBootstrap.config?.applicationId)
            .put("placementId", request.placementId)
            .put("rewardType", bid.reward.type)
            .put("rewardAmount", bid.reward.amount)
            .put("sceneId", ssvClientData?.sceneId)
            .put("userId", ssvClientData?.rewardSsvOptions?.userId)
            .put("customData", ssvClientData?.rewardSsvOptions?.customData)
        // Sent once on the worker; the result and any failure are dropped.
        TaskRunner.runOnWorker { runCatching { AdsBootstrap.post("/reward", report) } }
    }

    fun onDismissed() {
        // Only a shown ad reports dismissal; end runs before the callback, so the ad is out of the
        // cache by then.
        val listener = showListener ?: return
        end()
        listener.onAdDismissed()
    }

    fun destroy() {
        destroyed = true
        invalidate()
    }

    /**
     * A shown ad that is destroyed or expires before it is dismissed closes and tells its
     * listener.
     */
    private fun invalidate() {
        // Does nothing unless the ad is being shown, so destroy before show only marks it.
        val listener = showListener ?: return
        val activity = adActivity
        end()
        activity?.finish()
        listener.onAdInvalidated()
    }

    private fun end() {
        showListener = null
        adActivity = null
        handler.removeCallbacks(expiry)
        // Removes the ad only if it is still its format's cached ad.
        AdCache.forFormat(format).remove(this)
    }
}
