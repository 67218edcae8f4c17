/*
 * Enumerates the fullscreen ad formats, each marked incentivized or not, and parcels a constant as
 * its name so an intent extra can carry it.
 */
package com.opera.ads

import android.os.Parcel
import android.os.Parcelable

/**
 * The format of an ad. It travels to AdActivity as a Parcelable extra.
 */
public enum class AdFormat(public val incentivized: Boolean) : Parcelable {
    INTERSTITIAL(false),
    APP_OPEN(false),
    REWARDED(true),
    REWARDED_INTERSTITIAL(true);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<AdFormat> = object : Parcelable.Creator<AdFormat> {
            // Reads back the name writeToParcel wrote; a missing string or an unknown name throws.
            override fun createFromParcel(source: Parcel): AdFormat = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<AdFormat?> = arrayOfNulls(size)
        }
    }
}
