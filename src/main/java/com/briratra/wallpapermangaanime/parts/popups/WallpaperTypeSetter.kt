/*
 * Turns a chosen WallpaperManager.WallpaperType into a DetailViewModel.setWallpaper call for a
 * wallpaper and context fixed at construction.
 */
package com.briratra.wallpapermangaanime.parts.popups

import android.content.Context
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailViewModel
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.utils.WallpaperManager

private class WallpaperTypeSetter(
    private val viewModel: DetailViewModel,
    private val context: Context,
    private val wallpaper: Wallpaper,
) : (WallpaperManager.WallpaperType) -> Unit {
    /**
     * Each call reuses the stored context and wallpaper, so only type changes between calls.
     */
    override fun invoke(type: WallpaperManager.WallpaperType) {
        viewModel.setWallpaper(context = context, wallpaperItem = wallpaper, type = type)
    }
}
