package com.opera.ads.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

internal object WindowStyler {
    /**
     * A black window that keeps the screen on while the ad shows. It adds no content, so window
     * features may still be requested afterwards.
     */
    fun style(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
