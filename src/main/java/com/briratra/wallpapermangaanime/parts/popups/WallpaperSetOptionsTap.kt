/*
 * Tap handler taking an Offset that ignores the position and returns Unit.
 */
package com.briratra.wallpapermangaanime.parts.popups

import androidx.compose.ui.geometry.Offset

private object WallpaperSetOptionsTap : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
