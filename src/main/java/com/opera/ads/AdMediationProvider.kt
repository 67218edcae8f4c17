/*
 * Bundles a mediation with its SDK version, adapter class and adapter version; built only inside
 * the module.
 */
package com.opera.ads

public class AdMediationProvider internal constructor(
    @JvmField public val mediation: AdMediation,
    @JvmField public val mediationSdkVersion: String,
    @JvmField public val mediationAdapterClass: Class<*>,
    @JvmField public val mediationAdapterVersion: String)
