/*
 * Holds the inputs for a bid token request: a required mediation value plus optional placement ID,
 * ad format and ad size. A chained builder sets the optional values, and build() copies the
 * builder's current settings into a request whose properties cannot be reassigned.
 */
package com.opera.ads.bidding

import com.opera.ads.AdFormat
import com.opera.ads.AdMediation
import com.opera.ads.AdSize

class BidTokenRequest private constructor(
    val adMediation: AdMediation,
    val placementId: String?,
    val adFormat: AdFormat?,
    val adSize: AdSize?
) {
    class Builder(private val adMediation: AdMediation) {

        private var placementId: String? = null
        private var adFormat: AdFormat? = null
        private var adSize: AdSize? = null

        fun placementId(config: String?) = apply { placementId = config }
        fun adFormat(config: AdFormat?) = apply { adFormat = config }
        fun adSize(config: AdSize?) = apply { adSize = config }

        fun build() = BidTokenRequest(adMediation, placementId, adFormat, adSize)
    }
}
