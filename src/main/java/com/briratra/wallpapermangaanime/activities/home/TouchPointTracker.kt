/*
 * Writes the latest touch coordinates into shared Compose state, so any composable reading
 * touchPoint recomposes with the new position.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.view.MotionEvent

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.briratra.wallpapermangaanime.ext.logError

// Records the touch position and lets the event pass through unconsumed.
internal class TouchPointTracker(private val touchPoint: MutableState<Offset>) : (MotionEvent) -> Boolean {
    override fun invoke(event: MotionEvent): Boolean {
        touchPoint.value = Offset(event.x, event.y)
        // Each event produces three log entries: the tag, then x and y.
        logError("pointerInteropFilter")
        logError(event.x)
        logError(event.y)
        return false
    }
}
