/*
 * A dark Material 3 theme built from the app's own colour values, so Material components pick up
 * the accent, background and text colours without being passed them. Roles not set here keep the
 * dark defaults.
 */
package com.briratra.wallpapermangaanime.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

@Composable
fun ApplicationTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = accent,
            background = primaryBackground,
            onBackground = primaryText,
            surface = primaryBackground,
            onSurface = primaryText,
            surfaceVariant = secondaryBackground,
            onSurfaceVariant = secondaryText
        ),
        shapes = Shapes,
        content = content
    )
}
