/*
 * Suspending callable that closes the given Material 3 drawer, so it must be invoked from a
 * coroutine.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api

@OptIn(ExperimentalMaterial3Api::class)
internal class DrawerCloserOne(private val drawerState: DrawerState) {
    suspend operator fun invoke() {
        this.drawerState.close()
    }
}
