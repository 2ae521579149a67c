/*
 * Renders one wallpaper cell of the lazy grid by position and opens DetailActivity for it on tap,
 * passing the launch through AdmobManager when a boolean resource enables that.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.dtos.Wallpaper

internal class WallpaperItem(
    private val wallpapers: State<List<Wallpaper>>,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within the current list or the lookup throws; for example, index 5
        // needs at least six wallpapers.
        val wallpaper = wallpapers.value[index]
        WallpaperView(item = wallpaper) {
            if (context.resources.getBoolean(R.bool.enable_interstitial_on_random_click)) {
                AdmobManager.displayInterstitialRandomly(context) {
                    DetailActivity.start(context, wallpaper)
                }
            } else {
                DetailActivity.start(context, wallpaper)
            }
        }
    }
}
