/*
 * Hosts a Google Mobile Ads AdView inside Compose. AdBannerSize names the one sizing choice, which
 * is mapped to an AdSize when the view is made.
 */
package com.briratra.wallpapermangaanime.parts.extras

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

enum class AdBannerSize {
    ADAPTIVE_BANNER
}

/**
 * A banner ad as wide as the screen; the ad view is built and loaded once, when first composed.
 */
@Composable
fun JJAdBanner(modifier: Modifier = Modifier, adUnitId: String, adSize: AdBannerSize) {
    // Read during composition, but factory runs only once, so a later width change does not resize
    // a banner already made.
    val screenWidth = LocalConfiguration.current.screenWidthDp
    AndroidView(
        modifier = modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                setAdSize(
                    when (adSize) {
                        AdBannerSize.ADAPTIVE_BANNER ->
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidth)
                    }
                )
                this.adUnitId = adUnitId
                // Loading starts right after the unit id is set, still inside factory.
                loadAd(AdRequest.Builder().build())
            }
        }
    )
}
