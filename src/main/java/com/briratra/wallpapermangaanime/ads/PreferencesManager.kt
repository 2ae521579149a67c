/*
 * Keeps app flags in a private SharedPreferences file. Any read or write before initialize throws
 * UninitializedPropertyAccessException.
 */
package com.briratra.wallpapermangaanime.ads

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings; initialize runs in App.onCreate, before any screen reads them.
 */
object PreferencesManager {
    private lateinit var preferences: SharedPreferences

    fun initialize(context: Context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Reads false until first set. apply updates memory at once and writes to disk in the
     * background.
     */
    var storageAccessAsked: Boolean
        get() = preferences.getBoolean("storage_access_asked", false)
        set(value) = preferences.edit().putBoolean("storage_access_asked", value).apply()
}
