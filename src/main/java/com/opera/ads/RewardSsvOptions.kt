package com.opera.ads

import com.opera.ads.util.SceneIdValidator

/**
 * Both limits are measured with SceneIdValidator.lengthOf. A value exactly at 100 or 1024 is kept,
 * and one over becomes null with no error.
 */
public class RewardSsvOptions private constructor(
    /**
     * Opaque user data provided by the app to identify the user with.
     *
     * Creators of SSV setup must provide their own identifiers of users, those may look like UUIDs
     * or simple numbers or can be URLEncoded String.
     * Can not be longer than 100 characters.
     * The parameter can be dropped if value is null or exceeded 100 characters.
     */
    @JvmField public val userId: String?,
    /**
     * Opaque data provided by the app or null.
     *
     * Custom data is free-form, it may contain user_id and/or any other params, but can not be
     * longer than 1024 characters.
     * The parameter can be dropped if value is null or exceeded 1024 characters.
     */
    @JvmField public val customData: String?
) {

    public companion object

    /**
     * Setters may be called repeatedly and the last value wins. An unset field stays null.
     */
    public class Builder {

        private var userId: String? = null
        private var customData: String? = null

        /**
         * Opaque user data provided by the app to identify the user with.
         *
         * Creators of SSV setup must provide their own identifiers of users, those may look like UUIDs
         * or simple numbers or can be URLEncoded String.
         * Can not be longer than 100 characters.
         * The parameter can be dropped if value is null or exceeded 100 characters.
         */
        public fun userId(config: String): Builder = apply {
            // No length check happens here. An over-long value is dropped only in build.
            this.userId = config
        }

        /**
         * Opaque data provided by the app.
         *
         * Custom data is free-form, it may contain user_id and/or any other params, but can not be
         * longer than 1024 characters.
         * The parameter can be dropped if value is null or exceeded 1024 characters.
         */
        public fun customData(config: String): Builder = apply {
            this.customData = config
        }

        /**
         * Build a reward SSV options
         */
        public fun build(): RewardSsvOptions {
            // Copying to locals lets the null checks smart-cast, which is not allowed on the
            // mutable properties.
            val userId = this.userId
            val customData = this.customData
            // Values over their length limit are dropped.
            return RewardSsvOptions(
                userId = if (userId == null || SceneIdValidator.lengthOf(userId) > 100) null else userId,
                customData = if (customData == null || SceneIdValidator.lengthOf(customData) > 1024) null else customData
            )
        }
    }
}
