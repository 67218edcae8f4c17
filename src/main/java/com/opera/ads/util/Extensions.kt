/*
 * Context and Intent helpers. getParcelable uses the class-typed getParcelableExtra on API 33 and
 * later, and the deprecated untyped call on older releases.
 */
package com.opera.ads.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Parcelable
import android.preference.PreferenceManager

/**
 * The app's default shared preferences, where consent tools keep the IAB values.
 */
@Suppress("DEPRECATION")
internal fun Context.prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

@Suppress("DEPRECATION")
internal fun <T : Parcelable> Intent.getParcelable(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(key, clazz)
    else getParcelableExtra(key)
