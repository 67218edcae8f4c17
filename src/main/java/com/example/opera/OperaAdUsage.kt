/*
 * Wraps OperaAdManager so that one rewarded ad and one app-open ad can be loaded and shown,
 * keeping each loaded ad in its own field until it is dismissed or destroyed. A successful load
 * stores the ad and then shows it immediately, so the caller's single listener receives both load
 * failures and show events. The show methods read only the stored field, so a show call before any
 * successful load just logs and returns. The destroy methods release the stored ad and clear the
 * field.
 */
package com.example.opera

import android.content.Context
import android.util.Log
import com.opera.ads.AdError
import com.opera.ads.RewardItem
import com.opera.ads.appopen.AppOpenAd
import com.opera.ads.rewarded.RewardedAd

class OperaAdUsage(
    private val context: Context
) {

    /**
     * Callbacks forwarded to the caller. onRewarded drops the RewardItem, so callers learn that a
     * reward happened but not its type or amount.
     */
    interface RewardedAdListener {
        fun onAdShow()
        fun onAdFailed(error: AdError)
        fun onRewarded()
        fun onAdInvalidated()
    }

    /**
     * onAdFailed carries both load failures and onAdFailedToShow errors, so callers cannot tell
     * the two phases apart.
     */
    interface AppOpenAdListener {
        fun onAdShow()
        fun onAdFailed(error: AdError)
        fun onAdDismissed()
        fun onAdInvalidated()
    }

    /**
     * Set by a successful load and cleared on dismissal or destroy. A second load replaces the
     * reference held here.
     */
    private var cachedRewardedAd: RewardedAd? = null
    private var cachedAppOpenAd: AppOpenAd? = null

    fun loadRewardedAd(adId: String, listener: RewardedAdListener?) {
        OperaAdManager.loadRewardedAd(
            context = context,
            adId = adId,
            listener = object : OperaAdManager.RewardedAdLoadListener {
                // The ad is stored before showRewardedAd is called because that method reads only
                // cachedRewardedAd. The caller's load listener is reused as the show listener.
                override fun onAdLoaded(ad: RewardedAd) {
                    cachedRewardedAd = ad
                    showRewardedAd(listener)
                    Log.d("operaAds", "OperaAdUsage-----激励视频加载成功")
                }

                override fun onAdFailed(error: AdError) {
                    listener?.onAdFailed(error)
                    Log.e("operaAds", "OperaAdUsage-----激励视频加载失败: ${error.message}")
                }
            }
        )
    }

    fun showRewardedAd(showListener: RewardedAdListener?) {
        // When nothing is stored, the method returns after logging and the listener gets no
        // callback.
        val ad = cachedRewardedAd ?: run {
            Log.e("operaAds", "OperaAdUsage-----激励视频未加载")
            return
        }

        OperaAdManager.showRewardedAd(
            context = context,
            rewardedAd = ad,
            listener = object : OperaAdManager.RewardedAdShowListener {
                override fun onAdDisplayed() {
                    showListener?.onAdShow()
                    Log.d("operaAds", "OperaAdUsage-----激励视频开始播放")
                }

                // After this clears the field, later show calls return early until the next load.
                // RewardedAdListener has no dismissal callback, so the caller is not told.
                override fun onAdDismissed() {
                    cachedRewardedAd = null
                    Log.d("operaAds", "OperaAdUsage-----onAdDismissed")
                }

                override fun onAdFailed(error: AdError) {
                    showListener?.onAdFailed(error)
                    Log.e("operaAds", "OperaAdUsage-----激励视频显示失败: ${error.message}")
                }

                override fun onRewarded(reward: RewardItem) {
                    showListener?.onRewarded()
                    Log.d(
                        "operaAds",
                        "OperaAdUsage-----恭喜获得奖励：${reward.type} x ${reward.amount}"
                    )
                }

                override fun onAdInvalidated() {
                    showListener?.onAdInvalidated()
                }

                override fun onAdClicked() {
                    Log.d("operaAds", "OperaAdUsage-----激励视频被点击")
                }
            }
        )
    }

    fun loadAppOpenAd(adId: String, listener: AppOpenAdListener?) {
        OperaAdManager.loadAppOpenAd(
            context = context,
            adId = adId,
            listener = object : OperaAdManager.AppOpenAdLoadListener {
                // As with rewarded ads, the ad is stored first so that showAppOpenAd can find it
                // in cachedAppOpenAd.
                override fun onAdLoaded(ad: AppOpenAd) {
                    cachedAppOpenAd = ad
                    showAppOpenAd(listener)
                }

                override fun onAdFailed(error: AdError) {
                    Log.e("operaAds", "OperaAdUsage-----开屏广告加载失败: ${error.message}")
                    listener?.onAdFailed(error)
                }
            }
        )
    }

    fun showAppOpenAd(showListener: AppOpenAdListener?) {
        val ad = cachedAppOpenAd ?: run {
            Log.e("operaAds", "OperaAdUsage-----开屏广告未加载")
            return
        }

        OperaAdManager.showAppOpenAd(
            context = context,
            appOpenAd = ad,
            listener = object : OperaAdManager.AppOpenAdShowListener {
                override fun onAdDisplayed() {
                    showListener?.onAdShow()
                }

                // Unlike the rewarded path, this dismissal is forwarded to the caller, and the
                // field is cleared before the forward.
                override fun onAdDismissed() {
                    cachedAppOpenAd = null
                    showListener?.onAdDismissed()
                }

                override fun onAdClicked() {
                    // 可根据需要添加点击上报或日志
                }

                override fun onAdInvalidated() {
                    showListener?.onAdInvalidated()
                }

                override fun onAdFailedToShow(adError: AdError) {
                    showListener?.onAdFailed(adError)
                }
            }
        )
    }

    /**
     * Does nothing to the SDK when nothing is stored. Afterwards, showRewardedAd returns early
     * until another load.
     */
    fun destroyRewardedAd() {
        cachedRewardedAd?.destroy()
        cachedRewardedAd = null
    }

    fun destroyAppOpenAd() {
        cachedAppOpenAd?.destroy()
        cachedAppOpenAd = null
    }
}
