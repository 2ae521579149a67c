/*
 * Declaration order, and so ordinal, runs from INITIAL to COMPLETED.
 */
package com.briratra.wallpapermangaanime.constants

/**
 * Steps of setting a wallpaper, in the order the detail screen's popup shows them.
 */
enum class WallpaperState {
    INITIAL, DOWNLOADING, IN_PROGRESS, COMPLETED
}
