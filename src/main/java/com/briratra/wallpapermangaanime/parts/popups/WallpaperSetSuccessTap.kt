/*
 * Offset tap handler that ignores the tap position and does nothing.
 */
package com.briratra.wallpapermangaanime.parts.popups

import androidx.compose.ui.geometry.Offset

private object WallpaperSetSuccessTap : (Offset) -> Unit {
    override fun invoke(offset: Offset) = Unit
}
