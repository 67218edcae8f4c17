package com.opera.ads

/**
 * The mediation that asks for a bid token or loads through this SDK.
 */
public enum class AdMediation {
    OTHER
}
