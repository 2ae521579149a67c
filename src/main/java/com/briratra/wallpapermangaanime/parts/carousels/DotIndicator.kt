/*
 * Draws a row of circular dots that marks the current position in a sequence: DotIndicator emits
 * one Dot per index in a lazy row and gives only the dot whose index equals currentIndex the
 * active color.
 */
package com.briratra.wallpapermangaanime.parts.carousels

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.themes.accent

@Composable
fun DotIndicator(
    modifier: Modifier = Modifier,
    dotCount: Int,
    currentIndex: Int,
    activeColor: Color = accent,
    inactiveColor: Color = Color.White.copy(alpha = .4f),
    dotDiameter: Dp,
    spacing: Dp = 2.dp,

    ) {
    // With dotCount 3 and currentIndex 1 the dots read inactive, active, inactive; an index
    // outside 0 until dotCount leaves every dot inactive, and zero dots gives an empty row.
    LazyRow(modifier = modifier.wrapContentHeight().wrapContentWidth(), content = {
        items(dotCount) { index ->
            Dot(
                size = dotDiameter,

                color = if (index == currentIndex) activeColor else inactiveColor
            )
        }
    })

}

@Composable
fun Dot(size: Dp, modifier: Modifier = Modifier, color: Color) {
    // Clipping before background makes the color fill only the circle, not the square bounds.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color)
            .size(size)
    )
}
