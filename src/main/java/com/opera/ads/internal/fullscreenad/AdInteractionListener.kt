package com.opera.ads.internal.fullscreenad

import com.opera.ads.AdError

public interface AdInteractionListener {
    public fun onAdDisplayed()

    public fun onAdClicked()

    public fun onAdDismissed()

    public fun onAdFailedToShow(adError: AdError)

    /**
     * The shown ad was destroyed or expired before it was dismissed.
     */
    public fun onAdInvalidated()
}
