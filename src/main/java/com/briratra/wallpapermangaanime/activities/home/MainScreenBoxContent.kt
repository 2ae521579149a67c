/*
 * Draws the home screen inside a BoxWithConstraints, using screen state and callbacks handed in
 * through the constructor. It draws a Scaffold with a category row as its bottom bar and the
 * pull-to-refresh wallpaper content as its body. Over that it draws the main menu, placed at the
 * last touch point, and then the pull-to-refresh indicator. Children of the box draw in call
 * order, so the indicator sits above both the menu and the Scaffold.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.parts.menus.MainMenu
import com.briratra.wallpapermangaanime.themes.primaryBackground
import kotlinx.coroutines.CoroutineScope

internal class MainScreenBoxContent(
    private val density: Density,
    private val showMainMenu: MutableState<Boolean>,
    private val pullRefreshState: PullToRefreshState,
    private val context: Context,
    private val viewModel: MainViewModel,
    private val onCategoryClick: (Intent) -> Unit,
    private val spanCount: Int,
    private val wallpapers: State<List<Wallpaper>>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val sliders: State<List<Wallpaper>>,
    private val touchPoint: MutableState<Offset>
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        Scaffold(
            bottomBar = { CategoryRowContent(this, context, viewModel, onCategoryClick)() },
            containerColor = primaryBackground
        ) {
            // The Scaffold's padding values go in first, so the list is laid out clear of the
            // bottom bar.
            HomePullRefreshContent(
                it,
                pullRefreshState,
                spanCount,
                wallpapers,
                showMainMenu,
                scope,
                drawerState,
                sliders,
                context
            )
        }

        MainMenu(
            showMainMenu.value,
            DpOffset(with(density) { touchPoint.value.x.toDp() }, (-maxHeight + with(density) { touchPoint.value.y.toDp() })),
            remember(showMainMenu) {
                // Keyed on the state object, so the same dismiss action is reused across
                // recompositions until a different state object is passed.
                DismissMainMenu(showMainMenu)
            },
            DownloadWallpapersAction(
                viewModel,
                context,
                showMainMenu,
                wallpapers
            )
        )

        // Aligned to the top center of the constraints box, so the indicator drops in over the
        // content during a refresh.
        PullToRefreshContainer(
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
