/*
 * Lays out the home screen body inside the scaffold padding: a pull-to-refresh-aware box holding a
 * grid with a fixed number of columns, and a centered spinner while the wallpaper list is empty.
 * The grid always begins with header, slider and search header rows. Wallpaper cells and a footer
 * follow only once wallpapers exist. The row builders are objects that are invoked right away with
 * the grid's item scope.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun HomePullRefreshContent(
    innerPadding: PaddingValues,
    pullRefreshState: PullToRefreshState,
    spanCount: Int,
    wallpapers: State<List<Wallpaper>>,
    showMainMenu: MutableState<Boolean>,
    scope: CoroutineScope,
    drawerState: DrawerState,
    sliders: State<List<Wallpaper>>,
    context: Context,
) {
    // Passes the grid's scroll events to the pull-to-refresh state, so pulling down past the top
    // can start a refresh.
    Box(
        modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize()
            .nestedScroll(pullRefreshState.nestedScrollConnection)
    ) {
        // Loading indicator while no wallpapers have arrived yet
        if (wallpapers.value.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(Alignment.Center)
            ) {
                CircularProgressIndicator()
            }
        }
        // Declared after the spinner box, so the stacking Box draws the grid on top of the
        // spinner.
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize(),
            contentPadding = PaddingValues(bottom = 80.dp),
        ) {
            item(span = HeaderSpan(spanCount)) {
                // HeaderItem(...) gives a callable that is invoked at once with this
                // LazyGridItemScope.
                HeaderItem(showMainMenu, wallpapers, scope, drawerState)(this)
            }
            item(span = SliderSpan(spanCount)) { SliderItem(sliders, context)(this) }
            item(span = WallpaperSpan(spanCount)) { searchHeader() }
            if (wallpapers.value.isNotEmpty()) {
                items(
                    count = wallpapers.value.size,
                    key = WallpaperKey
                ) { WallpaperItem(wallpapers, context)(this, it) }
            }
            if (wallpapers.value.isNotEmpty()) {
                // maxLineSpan makes the footer fill the whole row, for example all 2 columns when
                // spanCount is 2.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    wallpaperFooter()
                }
            }
        }
    }
}
