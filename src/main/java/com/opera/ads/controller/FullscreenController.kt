package com.opera.ads.controller

/**
 * Drives the content of the activity that shows a fullscreen ad.
 */
internal interface FullscreenController {
    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onDestroy()

    /**
     * Whether the user may close the ad now.
     */
    fun canClose(): Boolean
}
