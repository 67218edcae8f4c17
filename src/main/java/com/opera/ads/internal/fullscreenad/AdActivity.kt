/*
 * Shows the cached fullscreen ad for the format named in the launching intent, and passes the
 * activity's lifecycle events to a FullscreenController. When no ready ad exists, it finishes at
 * once. Back presses arrive through onBackPressed, or on API 33 and up through a registered
 * OnBackInvokedCallback. They close the activity only when the controller allows it or an
 * auto-close deadline has passed. That deadline is set once, on the first onStart, and only for
 * interstitial and app-open formats.
 */
package com.opera.ads.internal.fullscreenad

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Window
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.opera.ads.AdFormat
import com.opera.ads.controller.FullscreenController
import com.opera.ads.core.AdConfigProvider
import com.opera.ads.util.WindowStyler
import com.opera.ads.util.getParcelable

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AdActivity : Activity() {
    companion object

    private var adController: FullscreenController? = null
    private var backInvokedCallback: OnBackInvokedCallback? = null
    private var adFormat: AdFormat? = null

    // Once this time has passed, a back press closes the ad
    private var expiryTimeMillis = 0L

    private fun startAutoCloseTimer() {
        // An existing deadline is kept, so later onStart calls do not push it back. The configured
        // delay is in seconds: for example, 5 becomes 5000 ms added to the current time.
        val delay = if (expiryTimeMillis > 0) {
            return
        } else when (adFormat) {
            AdFormat.INTERSTITIAL -> AdConfigProvider.current().interstitialCloseDelay()
            AdFormat.APP_OPEN -> AdConfigProvider.current().appOpenCloseDelay()
            // Rewarded formats, and a missing or other format, get no deadline, so only the
            // controller's canClose decides when back closes them.
            AdFormat.REWARDED, AdFormat.REWARDED_INTERSTITIAL -> return
            else -> return
        }.toDuration(DurationUnit.SECONDS)
        expiryTimeMillis = SystemClock.elapsedRealtime() + delay.inWholeMilliseconds
    }

    private fun finishIfExpired() {
        val expired = expiryTimeMillis > 0 &&
            SystemClock.elapsedRealtime() >= expiryTimeMillis
        // With no controller, canClose() is skipped and the null result is not false, so the
        // activity finishes. Otherwise it finishes when canClose is true or the deadline has
        // passed.
        if (adController?.canClose() != false || expired) {
            finish()
        }
    }

    private fun setupFullscreenWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        actionBar?.hide()
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun registerBackCallback() {
        // From API 33, back gestures can be delivered through OnBackInvokedDispatcher. The
        // callback is kept so onDestroy can unregister it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callback = OnBackInvokedCallback { finishIfExpired() }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                callback
            )
            backInvokedCallback = callback
        }
    }

    private fun unregisterBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
            }
            backInvokedCallback = null
        }
    }

    override fun onBackPressed() {
        finishIfExpired()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { WindowStyler.style(it) }

        adFormat = intent?.getParcelable("extra_ad_format", AdFormat::class.java)
        val adCache = adFormat?.let { AdCache.forFormat(it) }
        // The controller check stops a second controller from being created. A missing format, a
        // missing cache or an ad that is not ready ends the activity.
        if (adController == null && adCache?.isAdReady() == true) {
            adController = ActivityAdController(
                this,
                adCache.getLoadedAd()!!
            )
            setupFullscreenWindow()
            registerBackCallback()
            adController?.onCreate()
            // Set orientation if specified
            if (intent.hasExtra("extra_orientation")) {
                try {
                    // getIntExtra falls back to portrait only when the extra holds no int value.
                    // Any exception leaves the current orientation unchanged.
                    requestedOrientation = intent.getIntExtra("extra_orientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } catch (e: Exception) {
                    // Keep the current orientation on error
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBackCallback()
        adController?.onDestroy()
        adController = null
    }

    override fun onPause() {
        super.onPause()
        adController?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adController?.onResume()
    }

    override fun onStart() {
        super.onStart()
        adController?.onStart()
        // The deadline counts from the first onStart, after the controller has been started.
        startAutoCloseTimer()
    }
}
