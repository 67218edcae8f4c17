/*
 * The auction kinds an ad request sends to the ad server by name.
 */
package com.opera.ads.core

internal enum class AuctionType {
    REGULAR,
    CLIENT_BIDDING,
    SERVER_BIDDING
}
