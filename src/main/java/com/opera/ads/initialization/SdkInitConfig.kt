/*
 * Carries SDK start-up settings, which can only be built through Builder. The application ID is
 * fixed when the builder is created, each setter stores one value and returns the builder for
 * chaining, and build() captures the values set so far.
 */
package com.opera.ads.initialization

import com.opera.ads.AdMediationProvider

class SdkInitConfig private constructor(
    val applicationId: String,
    val publisherName: String?,
    val mediationProvider: AdMediationProvider?,
    val usPrivacy: String?,
    val coppa: Int?,
    val testMode: Boolean,
    val enableLog: Boolean
) {
    class Builder(private val applicationId: String) {

        private var publisherName: String? = null
        private var mediationProvider: AdMediationProvider? = null
        private var usPrivacy: String? = null
        private var coppa: Int? = null
        /**
         * Both flags stay false unless set, while the other options stay null when never given.
         */
        private var testMode: Boolean = false
        private var enableLog: Boolean = false

        fun publisherName(config: String?) = apply { publisherName = config }
        fun mediationProvider(config: AdMediationProvider?) = apply { mediationProvider = config }
        fun usPrivacy(config: String?) = apply {
            this.usPrivacy = config
        }
        fun coppa(config: Int?) = apply { coppa = config }
        fun testMode(config: Boolean) = apply { testMode = config }
        fun enableLog(config: Boolean) = apply { enableLog = config }

        fun build() =
            SdkInitConfig(applicationId, publisherName, mediationProvider, usPrivacy, coppa, testMode, enableLog)
    }
}
