package com.opera.ads

/**
 * The bid of a loaded ad.
 *
 * @property price the price the ad server gave for the ad.
 */
public class AdBid internal constructor(
    @JvmField public val price: Double
)
