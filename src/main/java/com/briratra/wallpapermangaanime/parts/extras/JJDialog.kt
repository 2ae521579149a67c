/*
 * Shows nothing while show is false. When it is true, the dialog and BasePopup share onDismiss,
 * and a null onDismiss makes the dialog's own dismiss requests do nothing.
 */
package com.briratra.wallpapermangaanime.parts.extras

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briratra.wallpapermangaanime.parts.popups.BasePopup

/**
 * BasePopup in a full-screen dialog while show is true; its backdrop does the dismissing.
 */
@Composable
fun JJDialog(
    show: Boolean,
    onDismiss: (() -> Unit)? = null,
    buttons: List<ButtonItem> = emptyList(),
    content: @Composable () -> Unit
) {
    if (show) {
        // usePlatformDefaultWidth set to false lets the popup span the whole window width.
        Dialog(
            onDismissRequest = onDismiss ?: {},
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            BasePopup(buttons = buttons, content = content, onDismissRequest = onDismiss)
        }
    }
}
