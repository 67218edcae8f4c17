/*
 * Defines ad dimensions as a data class, so sizes compare by width and height, and keeps a fixed
 * catalogue of them. Seven public sizes form the standard list that the exact lookup and the video
 * check draw on; the internal sizes stay outside that list.
 */
package com.opera.ads

/**
 * Equality is by value, so AdSize(300, 250) equals BANNER_MREC and is found in sets built from the
 * constants.
 */
public data class AdSize(internal val width: Int, internal val height: Int) {

    internal fun supportsVideo(): Boolean {
        // Lookup is by width and height, so a caller-built 320x480 returns true, while a tall
        // internal size like 300x600 returns false.
        return videoSupportedSizes.contains(this)
    }

    public companion object {
        /**
         * Standard width x height ads.
         */
        @JvmField
        public val BANNER: AdSize = AdSize(
            320,
            50
        )

        @JvmField
        public val BANNER_MREC: AdSize = AdSize(
            300,
            250
        )

        @JvmField
        public val BANNER_300x50: AdSize = AdSize(300, 50)

        @JvmField
        public val BANNER_320x100: AdSize = AdSize(
            320,
            100
        )

        @JvmField
        public val BANNER_320x480: AdSize = AdSize(320, 480)

        /**
         * IAB suggested sizes ads.
         */
        @JvmField
        public val BANNER_468x60: AdSize = AdSize(
            468,
            60
        )

        @JvmField
        public val BANNER_728x90: AdSize = AdSize(
            728,
            90
        )

        /**
         * These internal sizes are not in STANDARD_SIZES, so findExactSize never returns them and
         * supportsVideo is false for them.
         */
        internal val BANNER_160x600: AdSize = AdSize(
            160,
            600
        )

        internal val BANNER_360x800: AdSize = AdSize(
            360,
            800
        )

        internal val BANNER_300x600: AdSize = AdSize(
            300,
            600
        )

        internal val BANNER_720x1080: AdSize = AdSize(
            720,
            1080
        )

        internal val BANNER_250x300: AdSize = AdSize(
            250,
            300
        )

        internal val BANNER_250x250: AdSize = AdSize(
            250,
            250
        )

        internal val BANNER_480x320: AdSize = AdSize(
            480,
            320
        )

        internal val BANNER_600x300: AdSize = AdSize(
            600,
            300
        )

        internal val BANNER_728x280: AdSize = AdSize(
            728,
            280
        )

        internal val BANNER_300x100: AdSize = AdSize(
            300,
            100
        )

        internal val BANNER_380x100: AdSize = AdSize(
            380,
            100
        )

        internal val BANNER_970x250: AdSize = AdSize(
            970,
            250
        )

        /**
         * The entries have distinct dimensions, so findExactSize matches at most one of them.
         */
        private val STANDARD_SIZES = listOf(
            BANNER,
            BANNER_MREC,
            BANNER_300x50,
            BANNER_320x100,
            BANNER_320x480,
            BANNER_468x60,
            BANNER_728x90
        )

        /**
         * Keeps standard sizes at least 250 tall: only 300x250 and 320x480 pass. It is declared
         * after STANDARD_SIZES because companion properties initialise in order.
         */
        internal val videoSupportedSizes: Set<AdSize> =
            STANDARD_SIZES
                .filter { it.height >= BANNER_MREC.height }
                .toSet()

        /**
         * Finds exactly matching standard ad size.
         *
         * @param width requested width
         * @param height requested height
         *
         * @return the matching standard ad size or null if no matching size found.
         */
        @JvmStatic
        public fun findExactSize(width: Int, height: Int): AdSize? = STANDARD_SIZES.find { it.width == width && it.height == height }
    }
}
