/*
 * Draws an accent-coloured linear bar over a primaryBackground track. The percentage is divided by
 * 100, so 45 fills 0.45 of the track.
 */
package com.briratra.wallpapermangaanime.parts.extras

import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.briratra.wallpapermangaanime.themes.accent
import com.briratra.wallpapermangaanime.themes.primaryBackground

/**
 * progress is a percentage, 0 to 100.
 */
@Composable
fun JJProgressBar(modifier: Modifier = Modifier, progress: Int) {
    LinearProgressIndicator(
        progress = { progress / 100f },
        modifier = modifier,
        color = accent,
        trackColor = primaryBackground
    )
}
