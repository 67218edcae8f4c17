package com.opera.ads.lifecycle

/**
 * Told when the whole app moves to the foreground or to the background.
 */
public interface LifecycleListener {
    public fun onForeground()

    public fun onBackground()
}
