/*
 * Small helpers for starting and closing screens and for logging. Both starters end in the same
 * extension, which builds an explicit Intent for cls.
 */
package com.briratra.wallpapermangaanime.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

/**
 * Starts cls with the bundle's extras, if any.
 */
fun Context.startActivity(cls: Class<*>, bundle: Bundle? = null) {
    startActivity(Intent(this, cls).apply { bundle?.let { putExtras(it) } })
}

// Same JVM signature as the extension above, so it needs its own JVM name.
@JvmName("startActivityFrom")
fun startActivity(context: Context, cls: Class<*>, bundle: Bundle? = null) {
    context.startActivity(cls, bundle)
}

/**
 * Closes the screen that the context belongs to; any other context is left alone.
 */
fun finishActivity(context: Context) {
    (context as? Activity)?.finish()
}

/**
 * Any value goes through toString, so null is logged as the text null.
 */
fun logError(value: Any?) {
    Log.e("WallpaperApp", value.toString())
}
