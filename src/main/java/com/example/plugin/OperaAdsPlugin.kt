/*
 * Exposes the ads SDK to Flutter over the "jojoy.opera_ads_plugin" method channel. Dart can call
 * to initialize the SDK, to load (and so show) rewarded or app-open ads, or to destroy them. Every
 * call is rejected while no application context is attached. One shared OperaAdUsage is created on
 * first need from the current activity, or from the application context if there is none, and it
 * does the ad work. Its listener callbacks both complete the pending call's result and push
 * "onAdEvent" calls back to Dart over the same channel.
 */
package com.example.plugin

import android.app.Activity
import android.content.Context
import android.util.Log
import com.example.R
import com.example.opera.OperaAdUsage
import com.opera.ads.AdError
import com.opera.ads.OperaAds
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.initialization.SdkInitConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** OperaAdsPlugin */
class OperaAdsPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  companion object {
    private const val TAG = "operaAds"
    /**
     * Fixed values passed into the SDK init config by initOperaAds.
     */
    private const val COPPA = 1
    private const val US_PRIVACY = "1YNY"
    private const val PUBLISHER = "SamplePublisher"
    
    // 事件名称常量
    private const val EVENT_AD_SHOW = "onAdShow"
    private const val EVENT_AD_DISMISSED = "onAdDismissed"
    private const val EVENT_AD_FAILED = "onAdFailed"
    private const val EVENT_AD_REWARDED = "onAdRewarded"
    private const val EVENT_AD_CLICKED = "onAdClicked"
  }

  /**
   * Used both to receive calls and to push ad events. It is null after the engine detaches, so
   * sendAdEvent then drops events.
   */
  private var methodChannel: MethodChannel? = null

  private var applicationContext: Context? = null
  /**
   * Read only when OperaAdUsage is created. An existing instance keeps the context it was built
   * with, even after later activity changes.
   */
  private var mActivity: Activity? = null
  private var operaAdUsage: OperaAdUsage? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = binding.applicationContext
    methodChannel = MethodChannel(binding.binaryMessenger, "jojoy.opera_ads_plugin")
    methodChannel?.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    applicationContext = null
    methodChannel?.setMethodCallHandler(null)
    methodChannel = null
  }

  /**
   * The helper is created here only if the engine is already attached. Because mActivity was just
   * set, the activity becomes its context.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    mActivity = binding.activity
    if (applicationContext != null && operaAdUsage == null) {
      operaAdUsage = OperaAdUsage(mActivity ?: applicationContext!!)
    }
  }

  override fun onDetachedFromActivityForConfigChanges() {
    mActivity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    mActivity = binding.activity
  }

  override fun onDetachedFromActivity() {
    mActivity = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // The handlers below rely on this check for their applicationContext!! uses.
    if (applicationContext == null) {
      result.error("NULL_CONTEXT", "applicationContext is null", null)
      return
    }

    when (call.method) {
      "initOperaAds" -> initOperaAds(result)
      "loadRewardedAd" -> loadRewardedAd(call.argument<Any>("adID") as? String, result)
      "destroyRewardedAd" -> {
        // The call is answered with true at once, whether or not an ad was stored.
        destroyRewardedAd()
        result.success(true)
      }
      "loadAppOpenAd" -> loadAppOpenAd(call.argument<Any>("adID") as? String, result)
      "destroyAppOpenAd" -> {
        destroyAppOpenAd()
        result.success(true)
      }
      else -> result.notImplemented()
    }
  }

  /**
   * 初始化 Opera Ads SDK
   */
  private fun initOperaAds(result: Result) {
    try {
      // Exceptions thrown while reading the resource or starting init are caught below and
      // reported as INIT_EXCEPTION.
      val appId = applicationContext!!.getString(R.string.opera_app_id)
      if (appId.isEmpty()) {
        Log.e(TAG, "initOperaAds appId is null or empty")
        result.error("INVALID_APP_ID", "appId is null or empty", null)
        return
      }

      Log.e(TAG,
        "Opera Ads SDK 初始化参数: APPLICATION_ID = $appId PUBLISHER = $PUBLISHER COPPA = $COPPA US_PRIVACY = $US_PRIVACY"
      )
      // The result is completed later from one of the two listener callbacks, not when initialize
      // returns.
      OperaAds.initialize(
        applicationContext!!,
        SdkInitConfig.Builder(appId)
          .publisherName(PUBLISHER)
          .coppa(COPPA)
          .usPrivacy(US_PRIVACY)
          .build(),
        object : OnSdkInitCompleteListener {
          override fun onSuccess() {
            Log.e(TAG, "Opera Ads SDK 初始化成功")
            result.success(true)
          }

          override fun onError(error: AdError) {
            val errorMsg = "Opera Ads SDK 初始化失败: ${error.message} (code: ${error.code})"
            Log.e(TAG, errorMsg)
            // The numeric error code goes in the details argument so Dart can read it.
            result.error("INIT_FAILED", errorMsg, error.code)
          }
        }
      )
    } catch (e: Exception) {
      val errorMsg = "Opera Ads SDK 初始化异常: ${e.message}"
      Log.e(TAG, errorMsg, e)
      result.error("INIT_EXCEPTION", errorMsg, e.localizedMessage)
    }
  }

  private fun loadRewardedAd(adID: String?, result: Result) {
    // An invalid id both fails the call and emits onAdFailed as an event, so listeners on either
    // path see it.
    if (adID.isNullOrEmpty()) {
      Log.e(TAG, "loadRewardedAd adID is null or empty")
      result.error("INVALID_AD_ID", "adID is null or empty", null)
      sendAdEvent(EVENT_AD_FAILED)
      return
    }

    Log.e(TAG, "loadRewardedAd adID:$adID")
    // Creates the helper when onAttachedToActivity did not, for example when no activity has
    // attached.
    if (operaAdUsage == null) {
      operaAdUsage = OperaAdUsage(mActivity ?: applicationContext!!)
    }
    // The result is answered from the ad callbacks rather than here. Failure or invalidation
    // replies "onAdFailed" and a granted reward replies "onAdRewarded". onAdShow only emits an
    // event while the ad plays.
    operaAdUsage?.loadRewardedAd(
      adID,
      object : OperaAdUsage.RewardedAdListener {
        override fun onAdShow() {
          sendAdEvent(EVENT_AD_SHOW)
        }

        override fun onAdFailed(error: AdError) {
          sendAdEvent(EVENT_AD_FAILED)
          result.success(EVENT_AD_FAILED)
        }

        override fun onRewarded() {
          sendAdEvent(EVENT_AD_REWARDED)
          result.success(EVENT_AD_REWARDED)
        }

        // Invalidation answers as a failure but sends no event to Dart.
        override fun onAdInvalidated() {
          result.success(EVENT_AD_FAILED)
        }
      }
    )
  }

  private fun loadAppOpenAd(adID: String?, result: Result) {
    if (adID.isNullOrEmpty()) {
      Log.e(TAG, "loadAppOpenAd adID is null or empty")
      result.error("INVALID_AD_ID", "adID is null or empty", null)
      sendAdEvent(EVENT_AD_FAILED)
      return
    }

    Log.e(TAG, "loadAppOpenAd adID:$adID")
    if (operaAdUsage == null) {
      operaAdUsage = OperaAdUsage(mActivity ?: applicationContext!!)
    }
    // For app-open ads, the call is answered on dismissal or on failure, and each of these also
    // emits the matching event.
    operaAdUsage?.loadAppOpenAd(
      adID,
      object : OperaAdUsage.AppOpenAdListener {
        override fun onAdShow() {
          sendAdEvent(EVENT_AD_SHOW)
        }

        override fun onAdFailed(error: AdError) {
          sendAdEvent(EVENT_AD_FAILED)
          result.success(EVENT_AD_FAILED)
        }

        override fun onAdDismissed() {
          sendAdEvent(EVENT_AD_DISMISSED)
          result.success(EVENT_AD_DISMISSED)
        }

        override fun onAdInvalidated() {
          result.success(EVENT_AD_FAILED)
        }
      }
    )
  }

  /**
   * 统一发送事件到 Flutter
   */
  internal fun sendAdEvent(eventName: String) {
    // Calls the Dart method onAdEvent with the event name as its only argument and waits for no
    // reply.
    methodChannel?.invokeMethod("onAdEvent", eventName)
  }

  /**
   * Does nothing while the helper has not been created.
   */
  private fun destroyRewardedAd() {
    operaAdUsage?.destroyRewardedAd()
  }

  private fun destroyAppOpenAd() {
    operaAdUsage?.destroyAppOpenAd()
  }
}
