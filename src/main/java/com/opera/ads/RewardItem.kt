package com.opera.ads

public class RewardItem private constructor(
    @JvmField public val type: String,
    @JvmField public val amount: Int
) {
    /**
     * The constructor is private and create is internal, so only this module makes instances.
     */
    internal companion object {
        // Missing values fall back to an empty type and an amount of 1.
        fun create(type: String?, amount: Int?): RewardItem {
            return RewardItem(
                type = type ?: "",
                amount = amount ?: 1
            )
        }
    }
}
