/*
 * Draws the home screen's bottom strip inside a surrounding BoxWithConstraints: a full-width
 * column pinned to the box bottom, holding a centered row of two fixed-size icon buttons. The
 * categories button passes a launch intent to onCategoryClick, so the caller decides how to start
 * it, while the downloads button starts its screen directly. An ad banner is drawn in the same box
 * only when the enable_banner_main resource is true and AdmobManager supplies a banner unit id.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import android.content.Intent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp

import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.parts.extras.AdBannerSize
import com.briratra.wallpapermangaanime.parts.extras.JJAdBanner
import com.briratra.wallpapermangaanime.themes.secondaryBackground

internal class CategoryRowContent(
    private val boxWithConstraintsScope: BoxWithConstraintsScope,
    private val context: Context,
    private val viewModel: MainViewModel,
    private val onCategoryClick: (Intent) -> Unit
) {
    @Composable
    operator fun invoke() {
        // Modifier.align comes from the box scope, so the modifier is built inside
        // with(boxWithConstraintsScope); the column itself has no such scope.
        Column(
            modifier = with(this.boxWithConstraintsScope) { Modifier.background(
                color = secondaryBackground
            ).fillMaxWidth().align(Alignment.BottomCenter) },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(40.dp),
                verticalAlignment = Alignment.Top
            ) {
                // New action objects are created on each recomposition, so the categories action
                // reads the view model's categories at click time.
                IconButton(
                    onClick = OpenCategoriesAction(context, viewModel, onCategoryClick),
                    modifier = Modifier.height(60.dp).width(90.dp),
                    content = categoriesButtonContent
                )
                IconButton(
                    onClick = OpenDownloadsAction(context),
                    modifier = Modifier.width(90.dp).height(60.dp),
                    content = downloadsButtonContent
                )
            }
        }
        // The flag comes from resources, so it can differ by build or configuration without code
        // changes.
        if (booleanResource(R.bool.enable_banner_main)) {
            val banner = AdmobManager.adUnits.banner
            // With no banner unit configured, the banner is skipped and only the button strip
            // shows.
            if (banner != null) {
                JJAdBanner(
                    modifier = with(this.boxWithConstraintsScope) {
                        // The banner is aligned to the same box bottom as the column, and the 70
                        // dp top padding adds space only inside the banner's own bounds.
                        Modifier.padding(top = 70.dp).align(Alignment.BottomCenter) },
                    adUnitId = banner,
                    adSize = AdBannerSize.ADAPTIVE_BANNER
                )
            }
        }
    }
}
