/*
 * Tests the ad SDK directly, without the plugin: initialisation, bid tokens, loading from the ad
 * server or from a bid, showing, invalidation and rewards. Recorder implements every listener the
 * SDK calls back. It funnels the three typed load callbacks into one onAdLoaded and all failures
 * into onError, and it logs one word per callback in said. Each test except the first calls
 * initialize, which runs SDK setup to completion on the main looper, then loads through loaded,
 * which waits for the first callback. The harness's adServer keeps the ad requests and reward
 * reports the SDK sent, and the tests read them back field by field.
 */
package com.opera.ads

import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.ViewGroup
import com.example.AppHarness
import com.opera.ads.appopen.AppOpenAd
import com.opera.ads.appopen.AppOpenAdInteractionListener
import com.opera.ads.appopen.AppOpenAdLoadListener
import com.opera.ads.bidding.BidTokenCallback
import com.opera.ads.bidding.BidTokenRequest
import com.opera.ads.core.AdsBootstrap
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.initialization.SdkInitConfig
import com.opera.ads.internal.fullscreenad.FullscreenAd
import com.opera.ads.interstitial.InterstitialAd
import com.opera.ads.interstitial.InterstitialAdLoadListener
import com.opera.ads.rewarded.RewardedAd
import com.opera.ads.rewarded.RewardedAdInteractionListener
import com.opera.ads.rewarded.RewardedAdLoadListener
import com.opera.ads.util.prefs
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OperaAdsSdkTest : AppHarness() {
    /** Records what the SDK tells a listener. */
    class Recorder : RewardedAdLoadListener, InterstitialAdLoadListener, AppOpenAdLoadListener,
        RewardedAdInteractionListener, AppOpenAdInteractionListener, OnSdkInitCompleteListener, BidTokenCallback {
        /**
         * Holds one word per callback in arrival order. Tests compare the whole list, so an extra
         * callback fails them.
         */
        val said = mutableListOf<String>()
        /**
         * The last ad loaded; it stays null if loading failed.
         */
        var ad: FullscreenAd? = null
        var token: String? = null
        var errorCode: Int? = null

        override fun onAdLoaded(ad: FullscreenAd) {
            this.ad = ad
            said += "loaded"
        }

        /**
         * The typed overloads widen to FullscreenAd, so all three ad types are stored and logged
         * the same way.
         */
        override fun onAdLoaded(ad: RewardedAd) = onAdLoaded(ad as FullscreenAd)
        override fun onAdLoaded(ad: InterstitialAd) = onAdLoaded(ad as FullscreenAd)
        override fun onAdLoaded(ad: AppOpenAd) = onAdLoaded(ad as FullscreenAd)
        override fun onAdFailed(error: AdError) = onError(error)
        override fun onAdFailedToShow(adError: AdError) = onError(adError)
        /**
         * Load failures and show failures both land here. A later error overwrites errorCode, so a
         * reused Recorder reports only its newest error.
         */
        override fun onError(error: AdError) {
            errorCode = error.code
            said += "error"
        }

        override fun onSuccess() {
            said += "initialized"
        }

        /**
         * Stores the token but adds nothing to said, so a test waiting for a token must wait on
         * token, not on said.
         */
        override fun onSuccess(bidToken: String) {
            token = bidToken
        }

        override fun onAdDisplayed() {
            said += "displayed"
        }

        override fun onAdClicked() {
            said += "clicked"
        }

        override fun onAdDismissed() {
            said += "dismissed"
        }

        override fun onAdInvalidated() {
            said += "invalidated"
        }

        override fun onRewarded(reward: RewardItem) {
            // Logged as type then amount, for example "rewarded coins 10".
            said += "rewarded ${reward.type} ${reward.amount}"
        }
    }

    /**
     * Initialises with coppa 0 and US privacy "1NNN", which later requests and tokens must carry.
     * It idles the main looper so the init callback has run before it returns. errorCode on the
     * returned Recorder shows a refusal.
     */
    private fun initialize(applicationId: String = "app-1") = Recorder().also {
        OperaAds.initialize(activity, SdkInitConfig.Builder(applicationId).coppa(0).usPrivacy("1NNN").build(), it)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : FullscreenAd> loaded(load: (Recorder) -> Unit): T {
        val recorder = Recorder()
        load(recorder)
        // Waits for any callback, success or error; after an error, ad is still null.
        await { recorder.said.isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        return recorder.ad as T
    }

    @Test
    fun nothingWorksBeforeInitializeAndABlankAppIdIsRefused() {
        // Clears AdsBootstrap's static config by reflection, so the calls below see an SDK that
        // was never initialised.
        AdsBootstrap::class.java.getDeclaredField("config").apply { isAccessible = true }.set(null, null)
        val load = Recorder()
        RewardedAd.load(activity, "rewarded-1", load)
        // A load before initialisation fails synchronously, so the error is read with no wait.
        assertEquals(AdError.ILLEGAL_API_CALL, load.errorCode)
        val token = Recorder()
        OperaAds.getBidToken(BidTokenRequest.Builder(AdMediation.OTHER).build(), token)
        // Unlike the load, the bid-token failure arrives later.
        await { token.errorCode != null }
        assertEquals(AdError.ILLEGAL_API_CALL, token.errorCode)
        // A blank application id, even a single space, is refused with SDK_INITIALIZATION_ERROR.
        assertEquals(AdError.SDK_INITIALIZATION_ERROR, initialize(" ").errorCode)
    }

    @Test
    fun bidTokenCarriesTheRequestAndTheSdkState() {
        initialize()
        // IAB consent values saved in the SDK's preferences are read into the token as gdprApplies
        // and tcString.
        activity.prefs().edit().putString("IABTCF_TCString", "tc-1").putString("IABTCF_gdprApplies", "1").commit()
        val callback = Recorder()
        OperaAds.getBidToken(
            BidTokenRequest.Builder(AdMediation.OTHER).placementId("banner-1").adFormat(AdFormat.INTERSTITIAL)
                .adSize(AdSize.BANNER).build(), callback)
        await { callback.token != null }
        // The token is Base64 of a JSON object. Its fields are joined in this order, with the
        // BANNER size appearing as "320x50".
        val token = JSONObject(String(Base64.decode(callback.token, Base64.NO_WRAP)))
        assertEquals("OTHER banner-1 INTERSTITIAL 320x50 app-1 0 1NNN 1 tc-1",
            listOf("mediation", "placementId", "format", "size", "applicationId", "coppa", "usPrivacy", "gdprApplies", "tcString")
                .joinToString(" ") { token.get(it).toString() })
    }

    @Test
    fun loadSendsTheRequestAndFailsOnBlankPlacementOrNoFill() {
        initialize()
        // Muting before the load shows up in the request as muted true.
        OperaAds.setMuted(true)
        val ad = loaded<InterstitialAd> { InterstitialAd.loadC2SBid(activity, "interstitial-1", it) }
        // The bid price is the one the ad server answered for this placement.
        assertEquals(0.8, ad.getBid()!!.price, 0.0)
        val request = adServer.adRequests.last()
        // loadC2SBid sends CLIENT_BIDDING as the auction type, alongside the placement and the
        // privacy values set by initialize.
        assertEquals("app-1 interstitial-1 INTERSTITIAL CLIENT_BIDDING true 0 1NNN",
            listOf("applicationId", "placementId", "format", "auctionType", "muted", "coppa", "usPrivacy")
                .joinToString(" ") { request.get(it).toString() })
        val blank = Recorder()
        InterstitialAd.load(activity, " ", blank)
        // A blank placement fails at once with INVALID_PARAMETER.
        assertEquals(AdError.INVALID_PARAMETER, blank.errorCode)
        val unlisted = Recorder()
        // An app-open request for a rewarded placement gets no fill, because the server stub
        // answers 204 when the requested format is not the one listed for the placement.
        AppOpenAd.load(activity, "rewarded-1", unlisted)
        await { unlisted.errorCode != null }
        assertEquals(AdError.NO_FILL, unlisted.errorCode)
    }

    @Test
    fun loadRtbTakesTheAdFromTheBidResponse() {
        initialize()
        val requests = adServer.adRequests.size
        val bid = """{"html":"<p>ad</p>","price":3.5,"ttlSeconds":60,"rewardType":"gems","rewardAmount":2,"watchSeconds":1}"""
        val ad = loaded<RewardedAd> { RewardedAd.loadRtb(activity, "any", bid, it) }
        assertEquals(3.5, ad.getBid()!!.price, 0.0)
        // loadRtb builds the ad from the bid JSON, so the server sees no new request.
        assertEquals(requests, adServer.adRequests.size)
        val unparsable = Recorder()
        RewardedAd.loadRtb(activity, "any", "no ad", unparsable)
        // A bid that is not JSON gives NO_FILL at once.
        assertEquals(AdError.NO_FILL, unparsable.errorCode)
    }

    @Test
    fun aShownAdCannotBeReusedAndIsInvalidatedByDestroyOrExpiry() {
        initialize()
        val ad = loaded<AppOpenAd> { AppOpenAd.load(activity, "app-open-1", it) }
        val shown = Recorder()
        ad.show(activity, shown)
        val again = Recorder()
        // Calling show again on the same ad fails at once with SHOW_AD_REUSED, before the first
        // show's activity has even started.
        ad.show(activity, again)
        assertEquals(AdError.SHOW_AD_REUSED, again.errorCode)
        val adActivity = startAdActivity()
        // displayed comes only once the ad activity has started.
        assertEquals(listOf("displayed"), shown.said)
        ad.destroy()
        assertTrue(ad.isAdInvalidated)
        assertTrue(adActivity.get().isFinishing)
        // destroy invalidates the ad, finishes its activity and tells the showing listener
        // invalidated.
        assertEquals(listOf("displayed", "invalidated"), shown.said)

        val expiring = loaded<AppOpenAd> { AppOpenAd.load(activity, "app-open-1", it) }
        val expired = Recorder()
        expiring.show(activity, expired)
        // Within an hour of looper time, an ad that was shown but never displayed expires. It is
        // invalidated, and its listener hears only invalidated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        assertTrue(expiring.isAdInvalidated)
        assertEquals(listOf("invalidated"), expired.said)
        val late = loaded<AppOpenAd> { AppOpenAd.load(activity, "app-open-1", it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        late.show(activity, expired)
        // Showing an ad that expired before show fails with SHOW_AD_INVALIDATED. The expired
        // Recorder is reused here, so its errorCode now holds this newer error.
        assertEquals(AdError.SHOW_AD_INVALIDATED, expired.errorCode)
    }

    @Test
    fun showFailsInTheBackgroundOrWhenTheActivityCannotStart() {
        initialize()
        val ad = loaded<AppOpenAd> { AppOpenAd.load(activity, "app-open-1", it) }
        val cannotStart = Recorder()
        ad.show(object : ContextWrapper(activity) {
            // A context whose startActivity throws makes show fail with
            // SHOW_AD_START_ACTIVITY_ERROR.
            override fun startActivity(intent: Intent) = throw SecurityException("no")
        }, cannotStart)
        assertEquals(AdError.SHOW_AD_START_ACTIVITY_ERROR, cannotStart.errorCode)
        controller.pause().stop()
        val background = Recorder()
        ad.show(activity, background)
        // With the activity paused and stopped, the app is in the background, and show fails with
        // SHOW_AD_NOT_FOREGROUND.
        assertEquals(AdError.SHOW_AD_NOT_FOREGROUND, background.errorCode)
    }

    @Test
    fun aWatchedRewardedAdRewardsAndReportsTheSceneAndSsvOptions() {
        initialize()
        val ad = loaded<RewardedAd> { RewardedAd.load(activity, "rewarded-1", it) }
        ad.setSceneId("scene-7")
        // customData is 1025 characters long, and the reward report below carries no customData
        // for it.
        ad.setRewardSsvOptions(RewardSsvOptions.Builder().userId("user-1").customData("x".repeat(1025)).build())
        val shown = Recorder()
        ad.show(activity, shown)
        val adActivity = startAdActivity()
        val content = adActivity.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // The first child of the ad's root view takes an ACTION_UP touch as a click, which gives
        // clicked.
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // 15 seconds of looper time pass the watch time, so the reward of 10 coins is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals(listOf("displayed", "clicked", "rewarded coins 10"), shown.said)
        // The reward report reaches the server later, and the scene id picks out this ad's report.
        await { adServer.rewardReports.any { it.optString("sceneId") == "scene-7" } }
        val report = adServer.rewardReports.last { it.optString("sceneId") == "scene-7" }
        assertEquals("app-1 rewarded-1 coins 10 user-1",
            listOf("applicationId", "placementId", "rewardType", "rewardAmount", "userId").joinToString(" ") { report.get(it).toString() })
        assertNull(report.opt("customData"))
        content.getChildAt(1).performClick()
        adActivity.pause().stop().destroy()
        // Clicking the second child and then ending the activity leave dismissed as the last
        // callback.
        assertEquals("dismissed", shown.said.last())
    }
}
