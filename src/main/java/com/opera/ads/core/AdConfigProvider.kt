package com.opera.ads.core

import android.content.Context
import java.util.Properties

/**
 * The SDK's settings, shipped with the app in the asset opera_ads.properties.
 */
internal class AdConfigProvider private constructor(private val settings: Properties) {
    fun serverUrl(): String = settings.getProperty("server_url")

    /**
     * Seconds after which back closes an interstitial ad.
     */
    fun interstitialCloseDelay(): Int = settings.getProperty("interstitial_close_delay").toInt()

    /**
     * Seconds after which back closes an app-open ad.
     */
    fun appOpenCloseDelay(): Int = settings.getProperty("app_open_close_delay").toInt()

    companion object {
        @Volatile
        private var current = AdConfigProvider(Properties())

        fun current() = current

        fun load(context: Context) {
            current = AdConfigProvider(Properties().apply {
                context.assets.open("opera_ads.properties").use { load(it) }
            })
        }
    }
}
