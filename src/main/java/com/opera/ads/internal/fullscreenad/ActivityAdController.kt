/*
 * Builds AdActivity's content, a WebView with the bid's creative under a close button, and
 * forwards display, click, reward and dismissal to the AdImpl. For incentivized formats a
 * main-thread Runnable is posted on each foreground and cancelled on each background, with the
 * unspent time kept in watchMillisLeft.
 */
package com.opera.ads.internal.fullscreenad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.opera.ads.controller.FullscreenController
import com.opera.ads.internal.lifecycle.AppLifecycle
import com.opera.ads.lifecycle.LifecycleListener

/**
 * Shows the ad's creative in AdActivity. A rewarded ad may be closed only once it has been watched
 * for its watch time, counted while the app is in the foreground; other formats may be closed at
 * once.
 */
internal class ActivityAdController(
    private val activity: Activity,
    private val ad: AdImpl
) : FullscreenController, LifecycleListener {
    private val handler = Handler(Looper.getMainLooper())
    private val reward = Runnable { onWatched() }
    /**
     * The ad must be loaded; an unloaded ad throws here.
     */
    private val bid = ad.getBidHolder()!!
    private val webView = WebView(activity)
    private val closeButton = Button(activity)
    /**
     * Non-incentivized formats start closable, so they get no timer or lifecycle listener.
     */
    private var closeAllowed = !ad.format.incentivized
    /**
     * Example: watchSeconds 30 gives 30000 ms; a missing value gives 0, so the reward fires on the
     * first post.
     */
    private var watchMillisLeft = bid.watchSeconds * 1000L
    private var watchStartedAt = 0L

    override fun onCreate() {
        ad.adActivity = activity
        webView.loadDataWithBaseURL(null, bid.html, "text/html", "utf-8", null)
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) ad.onClicked()
            // Returning false leaves the touch to the WebView.
            false
        }
        closeButton.text = "Close"
        closeButton.visibility = if (closeAllowed) View.VISIBLE else View.GONE
        closeButton.setOnClickListener { activity.finish() }
        activity.setContentView(FrameLayout(activity).apply {
            addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(closeButton, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        ad.onDisplayed()
        if (!closeAllowed) {
            AppLifecycle.addListener(this)
            // Starts the first watch span directly, since the listener only hears later foreground
            // changes.
            onForeground()
        }
    }

    override fun onForeground() {
        watchStartedAt = SystemClock.elapsedRealtime()
        handler.postDelayed(reward, watchMillisLeft)
    }

    override fun onBackground() {
        handler.removeCallbacks(reward)
        // Example: 30000 ms left minus a 12000 ms foreground span leaves 18000 ms for the next
        // onForeground to post.
        watchMillisLeft -= SystemClock.elapsedRealtime() - watchStartedAt
    }

    private fun onWatched() {
        // Unregistering here means later foreground changes post no second reward.
        AppLifecycle.removeListener(this)
        closeAllowed = true
        closeButton.visibility = View.VISIBLE
        ad.onRewarded()
    }

    override fun onStart() {}

    override fun onResume() {
        webView.onResume()
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onDestroy() {
        // A pending reward cannot fire after the ad closes.
        handler.removeCallbacks(reward)
        AppLifecycle.removeListener(this)
        webView.destroy()
        ad.onDismissed()
    }

    override fun canClose(): Boolean = closeAllowed
}
