/*
 * Wraps Material Text with the app's defaults: 14sp, primaryText and regular weight.
 */
package com.briratra.wallpapermangaanime.themes

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
fun JJText(
    text: String,
    modifier: Modifier = Modifier,
    style: JJTextStyle = JJTextStyle.REGULAR,
    fontSize: Int = 14,
    color: Color = primaryText,
    textAlign: TextAlign? = null
) {
    // Weight and slant come from the same style in two steps; REGULAR_ITALIC, for example, gives
    // Normal weight here and Italic below.
    val weight = when (style) {
        JJTextStyle.REGULAR, JJTextStyle.REGULAR_ITALIC -> FontWeight.Normal
        JJTextStyle.MEDIUM, JJTextStyle.MEDIUM_ITALIC -> FontWeight.Medium
        JJTextStyle.BOLD, JJTextStyle.BOLD_ITALIC -> FontWeight.Bold
    }
    val slant = when (style) {
        JJTextStyle.MEDIUM_ITALIC, JJTextStyle.BOLD_ITALIC, JJTextStyle.REGULAR_ITALIC -> FontStyle.Italic
        else -> FontStyle.Normal
    }
    // fontSize is a plain Int turned into sp, so 12 means 12.sp. A null textAlign keeps Text's own
    // alignment.
    Text(
        text = text,
        modifier = modifier,
        fontWeight = weight,
        fontStyle = slant,
        fontSize = fontSize.sp,
        color = color,
        textAlign = textAlign
    )
}
