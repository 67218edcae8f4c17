package com.opera.ads.internal.fullscreenad

import android.content.Context

import com.opera.ads.AdBid
import com.opera.ads.AdError
import com.opera.ads.core.AdRequestFactory
import com.opera.ads.internal.ad.AdLoadListener
import com.opera.ads.internal.lifecycle.AppLifecycle

/**
 * A fullscreen ad.
 *
 * @param context [Context]
 * @param adRequestInfo [AdRequestFactory]
 */
abstract class FullscreenAd internal constructor(
    context: Context,
    adRequestInfo: AdRequestFactory
) {
    /**
     * Only the application context is kept, so the ad does not hold an Activity.
     */
    private val appContext = context.applicationContext

    /**
     * AdImpl is built on first use, including destroy or isAdInvalidated, not in the constructor.
     */
    private val lazyAdImpl = lazy { AdImpl(appContext, adRequestInfo) }

    private val adImpl: AdImpl
        get() = lazyAdImpl.value

    internal fun loadBidResponse(bidResponse: String?) {
        adImpl.loadBidResponse(bidResponse)
    }

    /**
     * Loads an ad.
     *
     * @param listener [AdLoadListener]
     */
    internal fun load(listener: AdLoadListener) {
        adImpl.load(LoadListenerAdapter(listener, this))
    }

    /**
     * Shows the loaded ad.
     */
    fun show(context: Context, listener: AdInteractionListener) {
        AppLifecycle.Initializer.initialize(context)
        if (adImpl.isInvalidated()) {
            // An invalidated or expired ad reports the failure to the listener and is never shown.
            listener.onAdFailedToShow(AdError.showAdInvalidated("Ad is invalid or expired!"))
            return
        }
        // Only incentivized ads pass scene ID and SSV options. Others pass null.
        val ssvClientData = (this as? IncentivizedFullscreenAd)?.getSsvClientData()
        adImpl.show(context, ssvClientData, listener)
    }

    /**
     * Destroys the ad.
     */
    fun destroy() {
        adImpl.destroy()
    }

    /**
     * Returns details of the loaded ad, or null if there are none.
     */
    fun getBid(): AdBid? = adImpl.getBidHolder()?.getAdBid()

    val isAdInvalidated: Boolean
        get() = adImpl.isInvalidated()
}
