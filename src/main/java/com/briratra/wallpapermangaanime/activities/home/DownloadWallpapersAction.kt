/*
 * Callback that closes the main menu, then asks the view model to download the wallpapers
 * currently held in state.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.briratra.wallpapermangaanime.dtos.Wallpaper

internal class DownloadWallpapersAction(
    private val viewModel: MainViewModel,
    private val context: Context,
    private val showMainMenu: MutableState<Boolean>,
    private val wallpapers: State<List<Wallpaper>>,
) : () -> Unit {
    override fun invoke() {
        showMainMenu.value = false
        // wallpapers.value is read when the callback runs, so the latest list is sent.
        viewModel.downloadWallpapers(context, wallpapers.value)
    }
}
