/*
 * Renders the detail screen for one wallpaper: a full-screen image with set, download, close and
 * full-screen buttons on top, an optional banner ad, and two popups. Part of the screen state
 * lives in DetailViewModel (showSetDialog, downloadSuccess, stateWallpaperSet). The composable
 * reads these through collectAsState and writes their values directly when buttons or popups fire.
 * The full-screen flag is local state. Setting it hides every overlay control, and tapping the
 * image clears it again. BigImage shows a 300-size thumbnail as a placeholder while the 800-size
 * one loads.
 */
package com.briratra.wallpapermangaanime.activities.detailsimage

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.constants.WallpaperState
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.ext.finishActivity
import com.briratra.wallpapermangaanime.parts.extras.AdBannerSize
import com.briratra.wallpapermangaanime.parts.extras.JJAdBanner
import com.briratra.wallpapermangaanime.parts.extras.JJCircleButton
import com.briratra.wallpapermangaanime.parts.extras.JJSpacers
import com.briratra.wallpapermangaanime.parts.popups.DownloadSuccessPopup
import com.briratra.wallpapermangaanime.parts.popups.WallpaperSetPopup
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.accent
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.secondaryText
import kotlinx.coroutines.cancel

/**
 * fullScreen is only remembered, so it goes back to false whenever this composable leaves
 * composition and returns. The two popup flags come from the view model and are not reset this
 * way.
 */
@Composable
fun DetailScreens(
    wallpaperItem: Wallpaper,
    viewModel: DetailViewModel
) {
    val showSetDialog by viewModel.showSetDialog.collectAsState()
    var fullScreen by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val downloadSuccess by viewModel.downloadSuccess.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // The effect is keyed on the remembered scope, so it is set up once for that scope instance
    // and cancels it when the screen is disposed.
    DisposableEffect(coroutineScope) {
        onDispose {
            coroutineScope.cancel()
        }
    }

    Scaffold(
        containerColor = primaryBackground
    ) { innerPadding ->
        // In full-screen mode the image also covers the bottom inset
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(
                bottom = if (fullScreen) 0.dp else innerPadding.calculateBottomPadding()
            )
        ) {
            // The image is composed first, so every later child of the Box is drawn on top of it.
            // Its tap callback only clears fullScreen, so a tap in normal mode changes nothing.
            BigImage(wallpaperItem) { fullScreen = false }

            // The set and download row, the banner and the top buttons exist only outside
            // full-screen mode. The popups sit outside this check, so they can still appear in
            // either mode.
            if (!fullScreen) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 100.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This button only raises the view-model flag. WallpaperSetPopup then reads
                    // the collected showSetDialog value and opens.
                    SetWallpaperButton {
                        viewModel.showSetDialog.value = true
                    }
                    JJSpacers(width = 10.dp)
                    JJCircleButton(
                        iconResId = R.drawable.download,
                        size = 42.dp,
                        padding = 18.dp
                    ) {
                        // The download is handed to the view model with the current context.
                        // DownloadSuccessPopup appears whenever downloadSuccess becomes true.
                        viewModel.downloadFile(context, wallpaperItem)
                    }
                }

                // The banner is shown only when the boolean resource is true and AdmobManager has
                // a banner unit id; a null id skips it. It shares BottomCenter alignment with the
                // button row, which is lifted 100.dp to sit above it.
                if (booleanResource(R.bool.enable_banner_detail)) {
                    AdmobManager.adUnits.banner?.let {
                        JJAdBanner(
                            modifier = Modifier.align(Alignment.BottomCenter),
                            adUnitId = it,
                            adSize = AdBannerSize.ADAPTIVE_BANNER
                        )
                    }
                }

                // Stacks the close and full-screen buttons in the top-end corner, below the status
                // bar inset.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End
                ) {
                    JJCircleButton(iconResId = R.drawable.cross, padding = 14.dp) {
                        finishActivity(context)
                    }
                    JJSpacers(height = 10.dp)
                    JJCircleButton(iconResId = R.drawable.fullscreen, padding = 16.dp) {
                        fullScreen = true
                    }
                }
            }

            // Dismissing the popup resets the flag, so it stays hidden on later recompositions
            // until the next success.
            DownloadSuccessPopup(show = downloadSuccess) {
                viewModel.downloadSuccess.value = false
            }

            WallpaperSetPopup(
                isVisible = showSetDialog,
                viewModel = viewModel,
                wallpaper = wallpaperItem
            ) {
                // Closing the popup also resets stateWallpaperSet to INITIAL, so the next time it
                // opens it starts fresh instead of showing the last result.
                viewModel.showSetDialog.value = false
                viewModel.stateWallpaperSet.value = WallpaperState.INITIAL
            }
        }
    }
}

@Composable
fun SetWallpaperButton(onClick: () -> Unit) {
    // The gradient spans a fixed 0 to 1000 px, not the button's width. For example, a button 300
    // px wide shows only the first 30% of the blend from accent toward secondaryText.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.horizontalGradient(
                    colors = listOf(accent, secondaryText),
                    startX = 0.0f,
                    endX = 1000.0f
                )
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier.padding(horizontal = 30.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            JJText(
                text = stringResource(R.string.set_button),
                style = JJTextStyle.MEDIUM,
                fontSize = 14,
                color = Color.White
            )
        }
    }
}

@Composable
fun BigImage(item: Wallpaper, callback: () -> Unit) {
    val context = LocalContext.current
    // The 800-size request uses crossfade, so it fades in over the 300-size placeholder painter
    // once it has loaded.
    val imageRequest = ImageRequest.Builder(context)
        .data(item.getThumbnailUrl(800))
        .crossfade(true)
        .build()
    // The smaller thumbnail is shown while the large one loads
    val painter = rememberAsyncImagePainter(item.getThumbnailUrl(300))

    // ContentScale.Crop fills the whole screen while keeping the aspect ratio, so edges are
    // trimmed. The entire image area is the tap target that leaves full-screen mode.
    AsyncImage(
        model = imageRequest,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .clickable { callback() },
        placeholder = painter,
        contentScale = ContentScale.Crop
    )
}
