/*
 * Builds the home screen of a wallpaper app in Jetpack Compose: a title header, a wallpaper
 * thumbnail tile, an auto-sliding carousel of featured wallpapers, and the screen that joins them.
 * MainScreen collects the view model's wallpaper and featured lists as state and wraps everything
 * in a category drawer. It then hands the shared state (menu flag, touch point, refresh state,
 * drawer state) to MainScreenBoxContent and calls its Content(). The back key closes the drawer if
 * it is open, and otherwise ends the task. A pull-to-refresh waits one second, reloads the
 * wallpapers, then ends the refresh.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.wallpapermangaanime.Config
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.parts.carousels.AutoSlidingCarousel
import com.briratra.wallpapermangaanime.parts.drawers.CustomDrawer
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.primaryText
import com.briratra.wallpapermangaanime.utils.AccessPermissionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The title is centred and the menu icon is always drawn, but the options icon only appears when
 * the wallpapers list has items.
 */
@Composable
fun HeaderView(
    wallpapers: List<Wallpaper>,
    modifier: Modifier = Modifier,
    onMenuClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        JJText(
            modifier = Modifier.align(Alignment.Center),
            text = stringResource(R.string.app_name),
            style = JJTextStyle.BOLD,
            fontSize = 16,
        )

        // Clickable comes before size here, so the tap area is limited to the 18dp icon.
        Icon(
            modifier = Modifier
                .clickable {
                    onMenuClick()
                }
                .padding(end = 0.dp)
                .align(alignment = Alignment.CenterStart)
                .size(18.dp),
            tint = primaryText,
            painter = painterResource(id = R.drawable.menu),
            contentDescription = stringResource(R.string.app_name)
        )

        // With an empty list the options icon is left out entirely, so onOptionsClick cannot fire.
        if (!wallpapers.isEmpty()) {
            Icon(
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterEnd)
                    .padding(end = 0.dp)
                    .clickable {
                        onOptionsClick()
                    },
                painter = painterResource(id = R.drawable.threedotsmenu),
                tint = primaryText,
                contentDescription = stringResource(R.string.app_name)
            )
        }
    }
}
/**
 * Because clickable is applied before padding, taps on the 8dp side margins and the 16dp bottom
 * margin also call onClick with this item.
 */
@Composable
fun WallpaperView(
    modifier: Modifier = Modifier,
    item: Wallpaper,
    onClick: (Wallpaper) -> Unit
) {
    Box(
        modifier = modifier
            .clickable { onClick(item) }
            .fillMaxWidth()
            .padding(start = 8.dp, top = 0.dp, bottom = 16.dp, end = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Coil loads the thumbnail from getThumbnailUrl(300) and shows the placeholder drawable
        // while loading. The image is cropped to fill a 240dp-high row and clipped to 10dp
        // corners.
        AsyncImage(
            modifier = Modifier
                .height(240.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp)),
            model = ImageRequest.Builder(LocalContext.current)
                .placeholder(R.drawable.placeholder)
                .crossfade(true)
                .data(item.getThumbnailUrl(300))
                .build(),
            contentScale = ContentScale.Crop,
            contentDescription = null
        )
    }
}
/**
 * The carousel's page count is sliders.size, and the auto-slide switch and duration come from
 * Config, with the duration converted to Long.
 */
@ExperimentalFoundationApi
@Composable
fun AutoImageSlider(
    modifier: Modifier = Modifier,
    sliders: List<Wallpaper>,
    onClick: (item: Wallpaper) -> Unit
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp)
    ) {
        AutoSlidingCarousel(
            autoSlide = Config.SLIDER_AUTO_SCROLL_ENABLE,
            autoSlideDuration = Config.SLIDER_DURATION.toLong(),
            itemsCount = sliders.size,
        ) {
            // SliderItemContent(sliders, onClick) returns a function that is invoked with the
            // carousel's current index.
            SliderItemContent(sliders, onClick)(it)
        }
    }
}
@ExperimentalFoundationApi
@ExperimentalMaterial3Api
@ExperimentalComposeUiApi
@Composable
fun MainScreen(onCategoryClick: (Intent) -> Unit, viewModel: MainViewModel) {
    // This flag is remembered across recompositions and passed down, so menu visibility survives
    // redraws of this screen.
    val showMainMenu = remember {mutableStateOf(false)}
    val context = LocalContext.current
    val wallpapers = viewModel.wallpapers.collectAsState()
    val scope = rememberCoroutineScope()
    // Starts at Offset.Zero and is updated by TouchPointTracker from raw touch events on the
    // content box.
    val touchPoint = remember { mutableStateOf(Offset.Zero) }
    val featuredWallpapers = viewModel.featuredWallpapers.collectAsState()
    val pullRefreshState: PullToRefreshState = rememberPullToRefreshState()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    val density = LocalDensity.current
    // drawerState.close() suspends, so it runs in the remembered scope. Ending the task casts the
    // context to Activity, so this screen must be hosted directly in an Activity or the cast
    // throws.
    BackHandler(onBack = {
        if(drawerState.isOpen) scope.launch { drawerState.close() }
        else {
            (context as Activity).finishAndRemoveTask()
        }
    })
    // Runs on every composition of MainScreen, so the permission flow is driven from here.
    AccessPermissionManager.ManagePermissionRequest()

    if (pullRefreshState.isRefreshing) {
        // The key is constant, so the effect starts once each time refreshing begins. It is
        // cancelled when isRefreshing turns false and this branch leaves composition.
        LaunchedEffect(true) {
            delay(1000)
            viewModel.reloadWallpapers()
            // The refresh ends only after the reload call returns, which lets the next pull start
            // a new effect.
            pullRefreshState.endRefresh()
        }
    }
    // Fixed at 2 and passed into the screen content.
    val spanCount = 2
    // The drawer gets the view model's categories, and a chosen category's Intent goes straight to
    // onCategoryClick.
    CustomDrawer(
        drawerState = drawerState,
        categoryList = viewModel.categories,
        onCategorySelected = onCategoryClick,
        onNavigateBack = {
            scope.launch {
                drawerState.close()
            }
        }
    ) {
        // The touch filter sits on the outer box, so the touch point is recorded for taps anywhere
        // in the content.
        BoxWithConstraints(modifier = Modifier
            .pointerInteropFilter(
                onTouchEvent = TouchPointTracker(touchPoint)
            )
            .fillMaxSize()) {
            // The State objects themselves are passed rather than their values, so the content
            // reads the latest wallpaper and featured lists when it recomposes.
            with(MainScreenBoxContent(
                density = density, showMainMenu = showMainMenu, pullRefreshState = pullRefreshState,
                context = context, viewModel = viewModel, onCategoryClick = onCategoryClick,
                spanCount = spanCount,
                wallpapers = wallpapers, scope = scope, drawerState = drawerState,
                sliders = featuredWallpapers, touchPoint = touchPoint
            )) { Content() }
        }
    }
}
