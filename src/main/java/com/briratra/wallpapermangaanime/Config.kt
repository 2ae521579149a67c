/*
 * Compile-time constants for slider timing, auto-scroll, slider size and the wallpaper folder.
 */
package com.briratra.wallpapermangaanime

object Config {
    const val SLIDER_DURATION = 4000
    const val SLIDER_AUTO_SCROLL_ENABLE = true
    const val SLIDER_SIZE = 5
    const val WALLPAPER_FOLDER = "anime-ori"
}
