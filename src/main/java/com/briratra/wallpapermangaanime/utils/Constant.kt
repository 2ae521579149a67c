package com.briratra.wallpapermangaanime.utils

/**
 * Global object holding shared counters.
 */
object Constant {
    // Counter used for interstitial ad display
    var INTERSTITIAL_COUNTER = 0
}
