/*
 * Receives the result of a bid token request: the encoded token, or an error.
 */
package com.opera.ads.bidding

import com.opera.ads.AdError

public interface BidTokenCallback {
    public fun onSuccess(bidToken: String)

    public fun onError(error: AdError)
}
