/*
 * Counts activities started and not yet stopped through Application lifecycle callbacks; a
 * positive count means foreground. Initializer registers the callbacks once per Application and
 * seeds the count from the process importance. When the count rises from zero, each listener is
 * passed to ForegroundAdapter, and when it falls to zero, to BackgroundAdapter; the copy-on-write
 * list lets a listener remove itself during that loop.
 */
package com.opera.ads.internal.lifecycle

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.opera.ads.lifecycle.LifecycleListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells whether the app is in the foreground, by the activities started and not yet stopped, and
 * tells its listeners when that changes.
 */
internal object AppLifecycle : Application.ActivityLifecycleCallbacks {
    private val listeners = CopyOnWriteArrayList<LifecycleListener>()
    private var application: Application? = null
    private var startedActivities = 0

    val isForeground: Boolean
        get() = startedActivities > 0

    fun addListener(listener: LifecycleListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LifecycleListener) {
        listeners.remove(listener)
    }

    object Initializer {
        fun initialize(context: Context) {
            val app = context.applicationContext as Application
            // A repeated call with the same Application does nothing, so the callbacks are not
            // registered twice.
            if (application === app) return
            application?.unregisterActivityLifecycleCallbacks(AppLifecycle)
            app.registerActivityLifecycleCallbacks(AppLifecycle)
            application = app
            // Activities started before this are not reported, so the process state gives the
            // starting point.
            val state = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(state)
            // An importance at or below IMPORTANCE_FOREGROUND counts as foreground, seeding 1.
            startedActivities =
                if (state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 1 else 0
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Example: going from 0 to 1 notifies; going from 1 to 2 does not.
        if (startedActivities++ == 0) listeners.forEach(ForegroundAdapter)
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at zero when a stop arrives for an activity started before
        // registration.
        if (startedActivities > 0 && --startedActivities == 0) listeners.forEach(BackgroundAdapter)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
