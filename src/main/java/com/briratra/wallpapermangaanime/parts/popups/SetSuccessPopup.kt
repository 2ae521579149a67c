/*
 * Shows "Wallpaper set" in primaryText inside JJDialog, passing show and onDismiss but, unlike the
 * download popup, no buttons.
 */
package com.briratra.wallpapermangaanime.parts.popups

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.briratra.wallpapermangaanime.parts.extras.JJDialog
import com.briratra.wallpapermangaanime.themes.primaryText

@Composable
fun SetSuccessPopup(
    show: Boolean,
    onDismiss:(()->Unit)? = null
){
    JJDialog(show = show, onDismiss = onDismiss) {
        Text(text = "Wallpaper set", color = primaryText)
    }
}
