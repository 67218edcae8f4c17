package com.opera.ads.util

internal object SceneIdValidator {
    /**
     * The length in characters (code points), so a character outside the BMP counts once.
     */
    fun lengthOf(value: String): Int = value.codePointCount(0, value.length)
}
