/*
 * Fixed 16dp vertical gaps for the home screen. Each function emits nothing but a spacer, so
 * changing one height leaves the other alone.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.parts.extras.JJSpacers

/**
 * The gap between the slider and the wallpaper grid.
 */
@Composable
internal fun searchHeader() {
    JJSpacers(height = 16.dp)
}

/**
 * The gap below the last row of wallpapers.
 */
@Composable
internal fun wallpaperFooter() {
    JJSpacers(height = 16.dp)
}
