/*
 * Renders AutoImageSlider as one lazy grid item from the observed slider list; a tap opens
 * DetailActivity for the tapped wallpaper, optionally routed through AdmobManager first according
 * to a boolean resource.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.dtos.Wallpaper

internal class SliderItem(private val sliders: State<List<Wallpaper>>, private val context: Context) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // With an empty list the item emits no content at all; reading value here also recomposes
        // it when the list changes.
        if (sliders.value.isNotEmpty()) {
            AutoImageSlider(
                modifier = Modifier.padding(horizontal = 6.dp),
                sliders = sliders.value,
                onClick = {
                    if (context.resources.getBoolean(R.bool.enable_interstitial_on_random_click)) {
                        // When the resource flag is true, the launch is handed to AdmobManager as
                        // a callback instead of being run directly.
                        AdmobManager.displayInterstitialRandomly(context) {
                            DetailActivity.start(context, it)
                        }
                    } else {
                        DetailActivity.start(context, it)
                    }
                }
            )
        }
    }
}
