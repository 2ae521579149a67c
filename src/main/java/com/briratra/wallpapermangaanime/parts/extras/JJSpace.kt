/*
 * Draws an empty box that serves only as fixed-size spacing in Compose layouts.
 */
package com.briratra.wallpapermangaanime.parts.extras

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun JJSpacers(height: Dp? = null, width: Dp? = null){
    // A null dimension falls back to 0.dp, so passing only height gives a zero-width vertical gap.
    Box(
        modifier = Modifier
            .width(width ?: 0.dp)
            .height(height ?: 0.dp)
    )
}
