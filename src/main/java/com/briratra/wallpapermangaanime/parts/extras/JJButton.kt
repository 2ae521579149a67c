/*
 * Shared button pieces for popups. ButtonItem carries a label, optional colours and the action;
 * JJButton draws a rounded text button, and JJCircleButton draws an icon in a filled circle.
 */
package com.briratra.wallpapermangaanime.parts.extras

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.primaryText
import com.briratra.wallpapermangaanime.themes.secondaryBackground

/**
 * One button of a popup; a null colour takes the popup's default.
 */
data class ButtonItem(
    val text: String,
    val color: Color? = null,
    val textColor: Color? = null,
    val onClick: () -> Unit
)

@Composable
fun JJButton(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color,
    borderRadius: Dp,
    background: Color,
    onClick: () -> Unit
) {
    /**
     * Clip comes before background and clickable, so both the fill and the press ripple keep the
     * rounded corners. Padding after clickable keeps the 12dp band inside the touch area.
     */
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(borderRadius))
            .background(background)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // The text is medium weight at JJText's default 14sp, centred in the box.
        JJText(text = text, style = JJTextStyle.MEDIUM, color = textColor)
    }
}

/**
 * A round icon button; size is the icon's and padding the ring around it.
 */
@Composable
fun JJCircleButton(iconResId: Int, size: Dp = 20.dp, padding: Dp, onClick: () -> Unit) {
    // Same order as JJButton: the circle clips both fill and ripple, and the padding lies inside
    // the touch area. With size 20dp and padding 8dp, the tap target is 36dp across.
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(secondaryBackground)
            .clickable(onClick = onClick)
            .padding(padding)
    ) {
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = primaryText
        )
    }
}
