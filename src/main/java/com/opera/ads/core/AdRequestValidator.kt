package com.opera.ads.core

import android.content.Context
import com.opera.ads.AdError
import com.opera.ads.internal.ad.AdLoadListener

/**
 * Checks the arguments of a load call. Each check returns its argument, or null after telling the
 * listener, when it can, why the load stops.
 */
internal object AdRequestValidator {
    /**
     * Sent with every ad request; null until the app sets it.
     */
    @Volatile
    var muted: Boolean? = null
        private set

    @JvmStatic
    fun setMuted(isMuted: Boolean?) {
        muted = isMuted
    }

    fun validate(listener: AdLoadListener?): AdLoadListener? = listener

    fun validate(listener: AdLoadListener, context: Context?): Context? {
        if (context == null) listener.onAdFailed(AdError.invalidParameter("Context is null."))
        return context
    }

    fun validate(listener: AdLoadListener, placementId: String?): String? {
        if (placementId.isNullOrBlank()) {
            listener.onAdFailed(AdError.invalidParameter("Placement id is blank."))
            return null
        }
        return placementId
    }
}
