package com.opera.ads.internal.fullscreenad

import com.opera.ads.AdFormat
import java.util.EnumMap

/**
 * The ad being shown in each format, for AdActivity to pick up by the format in its intent.
 */
internal class AdCache private constructor() {
    @Volatile
    private var ad: AdImpl? = null

    fun put(ad: AdImpl) {
        this.ad = ad
    }

    fun remove(ad: AdImpl) {
        if (this.ad === ad) this.ad = null
    }

    fun isAdReady(): Boolean = ad?.isInvalidated() == false

    fun getLoadedAd(): AdImpl? = ad

    companion object {
        private val caches = EnumMap<AdFormat, AdCache>(AdFormat::class.java)

        fun forFormat(format: AdFormat): AdCache = synchronized(caches) { caches.getOrPut(format, ::AdCache) }
    }
}
