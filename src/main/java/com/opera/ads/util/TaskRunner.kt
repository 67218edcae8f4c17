package com.opera.ads.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs the SDK's tasks: posted to the main thread, or on a worker thread for disk and network.
 */
internal object TaskRunner {
    private val worker = Executors.newCachedThreadPool()

    @JvmStatic
    fun runOnMain(task: Runnable) {
        Handler(Looper.getMainLooper()).post(task)
    }

    @JvmStatic
    fun runOnWorker(task: Runnable) {
        worker.execute(task)
    }
}
