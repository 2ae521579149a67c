package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HeaderItem(
    private val showMainMenu: MutableState<Boolean>,
    private val wallpapers: State<List<Wallpaper>>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) {

    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        // Reading wallpapers.value here makes this item recompose whenever the wallpaper list
        // state changes. The menu lambda is remembered per showMainMenu, so HeaderView gets the
        // same instance across recompositions.
        HeaderView(
            wallpapers = wallpapers.value,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 20.dp),
            onMenuClick = {
                // Toggles the navigation drawer
                scope.launch {
                    // open() and close() are suspend functions, so the toggle runs in scope rather
                    // than in the click handler.
                    if (drawerState.isOpen) {
                        drawerState.close()
                    } else {
                        drawerState.open()
                    }
                }
            },
            onOptionsClick = remember(showMainMenu) { { showMainMenu.value = true } }
        )
    }
}
