/*
 * Robolectric base for app tests. Before each test, MainActivity is built through setup(), and a
 * handler on one channel appends each received call's arguments to events. await drives the main
 * looper until a condition holds, and startAdActivity builds the AdActivity the app asked for.
 */
package com.example

import adserver.AdServerStub
import android.os.Looper
import com.opera.ads.internal.fullscreenad.AdActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as a device does (Application, then MainActivity) and plays the Dart side.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    /**
     * JUnit makes a new instance for each test, so each test gets its own stub.
     */
    val adServer: AdServerStub = AdServerStub.start()
    val events = mutableListOf<Any?>()

    @Before
    fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.flutterEngine.dartExecutor.setDartHandler("jojoy.opera_ads_plugin") { events.add(it.arguments) }
    }

    /**
     * Check the Reply's done flag, for example with await, before reading value or errorCode.
     */
    fun call(channel: String, method: String, arguments: Any? = null) =
        Reply().also { activity.flutterEngine.dartExecutor.call(channel, method, arguments, it) }

    class Reply : MethodChannel.Result {
        var done = false
        var value: Any? = null
        var errorCode: String? = null

        override fun success(result: Any?) {
            done = true
            value = result
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            done = true
            this.errorCode = errorCode
        }

        /**
         * With three arguments this calls this class's error, not Kotlin's throwing error, so it
         * records a result.
         */
        override fun notImplemented() = error("notImplemented", null, null)
    }

    /** Starts the AdActivity that the app asked for, as the system would. */
    internal fun startAdActivity() = shadowOf(activity).let { shadow ->
        await { shadow.peekNextStartedActivity() != null }
        // Takes the intent off the queue, so a later call waits for a new start.
        Robolectric.buildActivity(AdActivity::class.java, shadow.nextStartedActivity).setup()
    }

    /** Runs the main looper until the condition holds, as work from other threads arrives. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Runs the tasks that other threads posted to the main looper; the sleep gives those
            // threads time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
