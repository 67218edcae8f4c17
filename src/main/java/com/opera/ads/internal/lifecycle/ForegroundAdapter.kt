package com.opera.ads.internal.lifecycle

import com.opera.ads.lifecycle.LifecycleListener

/**
 * Forwards the foreground event to a [LifecycleListener].
 */
internal object ForegroundAdapter : (LifecycleListener) -> Unit {
    /**
     * Being an object, one shared instance can be passed wherever a (LifecycleListener) -> Unit is
     * expected, so dispatching needs no new allocation per event.
     */
    override fun invoke(listener: LifecycleListener) = listener.onForeground()
}
