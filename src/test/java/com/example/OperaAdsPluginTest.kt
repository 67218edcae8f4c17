/*
 * Robolectric tests of the ad plugin's channel. Each test first initialises the SDK through
 * initOperaAds, then loads an ad by placement id and drives the activity that shows it. A load
 * call replies only when the ad ends, giving the name of its final event. The same names reach the
 * harness's events list in order.
 */
package com.example

import android.os.Looper
import com.opera.ads.core.AdsBootstrap
import com.opera.ads.privacy.PrivacyManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OperaAdsPluginTest : AppHarness() {
    /**
     * Sends the id under the key adID in a map; with no id the call has null arguments.
     */
    private fun ads(method: String, adId: String? = null) =
        call("jojoy.opera_ads_plugin", method, adId?.let { mapOf("adID" to it) })

    private fun initOperaAds() {
        val reply = ads("initOperaAds")
        // initOperaAds replies later, so the helper waits for completion before checking that the
        // reply is true.
        await { reply.done }
        assertEquals(true, reply.value)
    }

    @Test
    fun initOperaAdsInitialisesTheSdkWithTheAppIdAndPrivacyValues() {
        initOperaAds()
        assertEquals(activity.getString(R.string.opera_app_id), AdsBootstrap.config?.applicationId)
        assertEquals("SamplePublisher", AdsBootstrap.config?.publisherName)
        assertEquals(1, PrivacyManager.getCoppa())
        assertEquals("1YNY", PrivacyManager.getUSPrivacy())
    }

    @Test
    fun loadRewardedAdShowsTheAdAndRewardsAfterTheWatchTime() {
        initOperaAds()
        val reply = ads("loadRewardedAd", "rewarded-1")
        val ad = startAdActivity()
        assertEquals(listOf("onAdShow"), events)
        ad.get().onBackPressed()
        // Back is ignored until the watch time has passed. The 15 seconds of looper time below
        // earn the reward, and after that back closes the ad.
        assertFalse(ad.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertEquals("onAdRewarded", reply.value)
        assertEquals(listOf("onAdShow", "onAdRewarded"), events)
        ad.get().onBackPressed()
        assertTrue(ad.get().isFinishing)
    }

    @Test
    fun loadRewardedAdFailsForAnEmptyIdOrAnUnlistedPlacement() {
        initOperaAds()
        // An empty id fails at once with an error code but still sends onAdFailed. An unlisted
        // placement instead replies onAdFailed as a value.
        assertEquals("INVALID_AD_ID", ads("loadRewardedAd", "").errorCode)
        assertEquals(listOf("onAdFailed"), events)
        val reply = ads("loadRewardedAd", "unlisted")
        await { reply.done }
        assertEquals("onAdFailed", reply.value)
    }

    @Test
    fun destroyRewardedAdWhileShownEndsTheLoadCall() {
        initOperaAds()
        val reply = ads("loadRewardedAd", "rewarded-1")
        val ad = startAdActivity()
        // Destroying the shown ad replies true, ends the pending load call with onAdFailed and
        // finishes the ad activity.
        assertEquals(true, ads("destroyRewardedAd").value)
        assertEquals("onAdFailed", reply.value)
        assertTrue(ad.get().isFinishing)
    }

    @Test
    fun loadAppOpenAdShowsTheAdUntilItIsClosed() {
        initOperaAds()
        val reply = ads("loadAppOpenAd", "app-open-1")
        val ad = startAdActivity()
        assertEquals(listOf("onAdShow"), events)
        ad.get().onBackPressed()
        // Taking the ad activity through pause, stop and destroy finishes the load call with
        // onAdDismissed.
        ad.pause().stop().destroy()
        assertEquals("onAdDismissed", reply.value)
        assertEquals(listOf("onAdShow", "onAdDismissed"), events)
        assertEquals(true, ads("destroyAppOpenAd").value)
    }
}
