/*
 * Receives the outcome of initialisation: success after the SDK stores its state, or an error.
 */
package com.opera.ads.initialization

import com.opera.ads.AdError

public interface OnSdkInitCompleteListener {
    public fun onSuccess()

    public fun onError(error: AdError)
}
