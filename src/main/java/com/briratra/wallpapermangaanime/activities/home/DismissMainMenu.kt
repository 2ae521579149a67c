/*
 * Callback object that hides the main menu by setting its shared flag to false.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.runtime.MutableState

internal class DismissMainMenu(
    private val showMainMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMainMenu.value = false
    }
}
