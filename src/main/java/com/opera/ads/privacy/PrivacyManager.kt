package com.opera.ads.privacy

import android.content.Context
import com.opera.ads.util.prefs

/**
 * `Privacy rules` manager
 */
public object PrivacyManager {
    @Volatile
    private var usPrivacyString: String? = null
    @Volatile
    private var coppaValue: Int? = null

    /**
     * Sets the COPPA value.
     */
    @JvmStatic
    public fun setCoppa(coppa: Int?) {
        // Passing null clears a previously set value.
        coppaValue = coppa
    }

    public fun getCoppa(): Int? = coppaValue

    /**
     * This reads the IAB TCF key from the prefs given by context.prefs(), and returns null when
     * the key is absent.
     */
    public fun getTcString(context: Context): String? =
        context.prefs().getString("IABTCF_TCString", null)

    /**
     * 1 if GDPR applies
     * 0 if GDPR does not apply
     * null if unspecified
     */
    public fun getGdprApplies(context: Context): Int? =
        runCatching { context.prefs().getInt("IABTCF_gdprApplies", -1) }
            .recoverCatching {
                // integer may be stored as a string
                context.prefs().getString("IABTCF_gdprApplies", null)
                    ?.let { Integer.parseInt(it) }
            }.getOrNull()
            ?.takeIf { it == 0 || it == 1 }

    /**
     * Set United States Privacy String
     *
     * @param usPrivacy IAB US Privacy String or NULL if unknown.
     */
    @JvmStatic
    public fun setUSPrivacy(usPrivacy: String?) {
        // The string is stored as given, with no format check. Null marks it as unknown.
        usPrivacyString = usPrivacy
    }

    public fun getUSPrivacy(): String? = usPrivacyString
}
