/*
 * Renders a two-column grid of one category's wallpapers and sends taps to the detail screen.
 * WallpaperGalleryScreen builds a Scaffold whose grid starts with a full-width HeaderBar and then
 * holds one WallpaperItemView per wallpaper. HandleBackPress ties the system back button to the
 * same onNavigateBack callback that the header arrow calls. A wallpaper tap either opens
 * DetailActivity directly or passes that start to AdmobManager.displayInterstitialRandomly,
 * depending on a boolean resource read at click time.
 */
package com.briratra.wallpapermangaanime.activities.categorieswallpaper

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.primaryText

/**
 * Builds the gallery for categoryData; both the system back press and the header arrow call
 * onNavigateBack.
 */
@Composable
fun WallpaperGalleryScreen(
    categoryData: Category,
    galleryViewModel: WallpaperGalleryViewModel,
    onNavigateBack: () -> Unit,
) {
    val context = LocalContext.current
    val interval = integerResource(R.integer.interstitial_interval)
    // Back-press handling is registered with the activity's dispatcher; when no owner is provided,
    // the dispatcher is null and nothing is registered.
    HandleBackPress(
        dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
        onBackPressed = onNavigateBack,
    )
    Scaffold(
        bottomBar = galleryBottomBar,
        containerColor = primaryBackground,
        content = { paddingValues ->
            if (categoryData.wallpapers.isEmpty()) {
                Box(
                    modifier =
                        Modifier
                            .height(200.dp)
                            .fillMaxWidth(),
                ) {
                    JJText(
                        text = "No categories available",
                        modifier = Modifier.padding(16.dp).align(Alignment.Center),
                        fontSize = 14,
                    )
                }
            }
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
            ) {
                // Two fixed columns; the 80dp bottom content padding adds space after the last
                // row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.padding(horizontal = 16.dp).fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 80.dp),
                ) {
                    val wallpapersList = categoryData.wallpapers
                    // A span of 2 makes the header fill a whole row of the two-column grid.
                    item(span = { GridItemSpan(2) }) {
                        HeaderBar(
                            onBackPressed = onNavigateBack,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 20.dp),
                        )
                    }
                    if (wallpapersList.isNotEmpty()) {
                        // The index itself is the key, so five wallpapers get keys 0 through 4.
                        items(wallpapersList.size, key = { it }) { index ->
                            val wallpaperItem = wallpapersList[index]
                            WallpaperItemView(
                                item = wallpaperItem,
                                onClick = {
                                    if (context.resources.getBoolean(R.bool.enable_interstitial_on_random_click)) {
                                        // Opening the detail screen is passed to AdmobManager as a
                                        // lambda here rather than called directly.
                                        AdmobManager.displayInterstitialRandomly(context) {
                                            DetailActivity.start(context, wallpaperItem)
                                        }
                                    } else {
                                        DetailActivity.start(context, wallpaperItem)
                                    }
                                },
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * Routes system back presses to onBackPressed while this composable is in the composition.
 */
@Composable
fun HandleBackPress(
    dispatcher: OnBackPressedDispatcher?,
    onBackPressed: () -> Unit,
) {
    // Remembered without keys, so the callback is created once and keeps the onBackPressed lambda
    // from the first composition.
    val backPressCallback =
        remember {
            // Passing true creates the callback already enabled, so it takes back presses as soon
            // as it is added.
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            }
        }

    // Keyed on dispatcher: if the dispatcher changes, the callback is removed and then added to
    // the new one.
    DisposableEffect(dispatcher) {
        dispatcher?.addCallback(backPressCallback)
        onDispose {
            // Removing the callback on dispose stops back presses from reaching onBackPressed
            // after this screen leaves the composition.
            backPressCallback.remove()
        }
    }
}

/**
 * Shows one rounded, cropped wallpaper thumbnail; tapping it passes the item to onClick.
 */
@Composable
fun WallpaperItemView(
    modifier: Modifier = Modifier,
    item: Wallpaper,
    onClick: (Wallpaper) -> Unit,
) {
    Box(
        modifier =
            modifier
                .clickable {
                    onClick(item)
                }.fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 16.dp),
    ) {
        // Loads the thumbnail URL for the argument 300, shows the placeholder drawable while
        // loading and fades the image in.
        val request =
            ImageRequest
                .Builder(LocalContext.current)
                .data(item.getThumbnailUrl(300))
                .placeholder(R.drawable.placeholder)
                .crossfade(true)
                .build()

        // Crop fills the fixed 240dp height and full width, cutting off whatever does not fit the
        // tile's aspect ratio.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier =
                Modifier
                    .height(240.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * Header row with the app name centered and a back arrow at the start edge.
 */
@Composable
fun HeaderBar(
    modifier: Modifier = Modifier,
    onBackPressed: () -> Unit,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        JJText(
            text = stringResource(R.string.app_name),
            modifier = Modifier.align(Alignment.Center),
            style = JJTextStyle.BOLD,
            fontSize = 16,
        )
        Icon(
            painter = painterResource(id = R.drawable.arrow_left),
            contentDescription = stringResource(R.string.app_name),
            modifier =
                Modifier
                    .padding(end = 0.dp)
                    .align(Alignment.CenterStart)
                    .clickable { onBackPressed() }
                    .size(18.dp),
            tint = primaryText,
        )
    }
}
