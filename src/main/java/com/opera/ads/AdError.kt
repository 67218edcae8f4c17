package com.opera.ads

/**
 * Represents an error that may happen while loading or showing an ad.
 *
 * @property code int code => error code defined in constants below.
 * @property message String error message to be displayed.
 */
public class AdError private constructor(
    public val code: Int,
    public val message: String
) {
    /**
     * The constructor is private, so every instance comes from a factory below. Each factory fixes
     * the code and substitutes its own default text when the message is null.
     */
    public companion object {

        /**
         * Load and request failures use codes 1 to 6 and show failures use 101 to 104. This
         * fallback code is -1, outside both ranges.
         */
        public const val UNKNOWN_ERROR: Int = -1

        /**
         * If the SDK is used incorrectly.
         */
        public const val ILLEGAL_API_CALL: Int = 1

        /**
         * Invalid argument value passed to the SDK.
         */
        public const val INVALID_PARAMETER: Int = 2

        /**
         * Error loading static assets.
         */
        public const val ASSETS_ERROR: Int = 3

        /**
         * Indicates that some error occurred while communicating with the server.
         */
        public const val NETWORK_ERROR: Int = 4

        /**
         * Indicates ad server didn't send back any ad (or sent unparsable one).
         */
        public const val NO_FILL: Int = 5

        /**
         * Indicates SDK failed to initialize.
         */
        public const val SDK_INITIALIZATION_ERROR: Int = 6

        /**
         *  Try to show ad for the same instance two or more times.
         */
        public const val SHOW_AD_REUSED: Int = 101

        /**
         * Application is in background.
         */
        public const val SHOW_AD_NOT_FOREGROUND: Int = 102

        /**
         * Ad was invalidated.
         */
        public const val SHOW_AD_INVALIDATED: Int = 103

        /**
         * Failed to start activity for ad.
         */
        public const val SHOW_AD_START_ACTIVITY_ERROR: Int = 104

        /**
         * Loading assets error.
         */
        public fun assetsError(message: String?): AdError {
            return AdError(ASSETS_ERROR, message ?: "Assets error!")
        }

        /**
         * Indicates that SDK calls mismatch its state.
         */
        public fun illegalApiCall(message: String?): AdError {
            return AdError(ILLEGAL_API_CALL, message ?: "Illegal call to SDK API.")
        }

        /**
         * An invalid parameter was passed to API method.
         */
        public fun invalidParameter(message: String? = null): AdError {
            // The message defaults to null, so a bare invalidParameter() call carries "Invalid
            // parameter!".
            return AdError(INVALID_PARAMETER, message ?: "Invalid parameter!")
        }

        /**
         * indicates error while communicating with ad server
         */
        public fun networkError(message: String?): AdError {
            return AdError(NETWORK_ERROR, message ?: "Network error!")
        }

        /**
         * Ad server didn't provide any ad.
         */
        public fun noFill(message: String?): AdError {
            return AdError(NO_FILL, message ?: "No suitable ad.")
        }

        /**
         * Uses code 6, SDK_INITIALIZATION_ERROR. A null message becomes "Sdk initialization
         * error.".
         */
        public fun sdkInitializationError(message: String?): AdError {
            return AdError(SDK_INITIALIZATION_ERROR, message ?: "Sdk initialization error.")
        }

        /**
         * [SHOW_AD_INVALIDATED]
         */
        public fun showAdInvalidated(message: String?): AdError {
            return AdError(SHOW_AD_INVALIDATED, message ?: "Ad invalidated.")
        }

        /**
         * [SHOW_AD_REUSED]
         */
        public fun showAdReused(message: String? = null): AdError {
            return AdError(SHOW_AD_REUSED, message ?: "Ad already shown.")
        }

        /**
         * [SHOW_AD_NOT_FOREGROUND]
         */
        public fun showAdNotForeground(message: String? = null): AdError {
            return AdError(SHOW_AD_NOT_FOREGROUND, message ?: "App Not foreground.")
        }

        /**
         * [SHOW_AD_START_ACTIVITY_ERROR]
         */
        public fun showAdStartActivityError(message: String?): AdError {
            return AdError(SHOW_AD_START_ACTIVITY_ERROR, message ?: "Failed to start activity.")
        }

        /**
         * default error
         */
        public fun unknownError(message: String? = null): AdError {
            return AdError(UNKNOWN_ERROR, message ?: "Unknown error!")
        }
    }

    /**
     * For example, noFill(null) prints as AdError(code=5, message='No suitable ad.').
     */
    override fun toString(): String {
        return "AdError(code=$code, message='$message')"
    }
}
