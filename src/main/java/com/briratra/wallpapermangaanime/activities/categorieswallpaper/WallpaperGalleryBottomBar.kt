/*
 * Supplies the gallery screen's bottom bar as a composable lambda held in a value, so callers can
 * pass it wherever a slot is expected. The flag and the unit id are both read again on every
 * composition.
 */
package com.briratra.wallpapermangaanime.activities.categorieswallpaper

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp

import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.parts.extras.AdBannerSize
import com.briratra.wallpapermangaanime.parts.extras.JJAdBanner

/**
 * The banner appears only when the enable_banner_main flag is true and a banner unit id is set.
 * Otherwise this renders nothing.
 */
internal val galleryBottomBar: @Composable () -> Unit = {
    if (booleanResource(R.bool.enable_banner_main)) {
        // A null banner unit id skips the ad with no placeholder.
        AdmobManager.adUnits.banner?.let {
            // ADAPTIVE_BANNER makes JJAdBanner size the ad to the full screen width.
            JJAdBanner(
                modifier = Modifier.padding(top = 15.dp),
                adUnitId = it,
                adSize = AdBannerSize.ADAPTIVE_BANNER
            )
        }
    }
}
