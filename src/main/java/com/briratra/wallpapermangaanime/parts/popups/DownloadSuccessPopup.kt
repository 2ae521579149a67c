/*
 * Shows the fixed message "Download success" in primaryText inside JJDialog, whose visibility
 * follows show.
 */
package com.briratra.wallpapermangaanime.parts.popups

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.briratra.wallpapermangaanime.parts.extras.ButtonItem
import com.briratra.wallpapermangaanime.parts.extras.JJDialog
import com.briratra.wallpapermangaanime.themes.primaryText

@Composable
fun DownloadSuccessPopup(
    show: Boolean,
    buttons: List<ButtonItem> = emptyList(),
    onDismiss:(()->Unit)? = null
){
    // buttons defaults to an empty list and onDismiss to null, and both pass to JJDialog
    // unchanged.
    JJDialog(show = show, onDismiss = onDismiss, buttons = buttons) {
        Text(text = "Download success", color = primaryText)
    }
}
