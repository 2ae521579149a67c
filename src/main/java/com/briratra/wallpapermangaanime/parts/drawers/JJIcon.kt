/*
 * A fixed 20dp icon from a drawable resource, tinted by the caller, so callers need not size icons
 * themselves. A null contentDescription marks the icon as decorative.
 */
package com.briratra.wallpapermangaanime.parts.drawers

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun JJIcon(drawableResId: Int, contentDescription: String?, tint: Color) {
    Icon(
        painter = painterResource(id = drawableResId),
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp),
        tint = tint
    )
}
