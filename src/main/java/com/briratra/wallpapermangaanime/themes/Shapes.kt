/*
 * Material3 Shapes for the theme, with small and medium corners rounded by 4 dp and large corners
 * square.
 */
package com.briratra.wallpapermangaanime.themes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

private val smallShape = RoundedCornerShape(4.dp)
private val mediumShape = RoundedCornerShape(4.dp)
/**
 * A 0 dp radius gives large components sharp corners.
 */
private val largeShape = RoundedCornerShape(0.dp)

val Shapes: Shapes = Shapes(
    small = smallShape,
    medium = mediumShape,
    large = largeShape
)
