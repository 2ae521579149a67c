/*
 * Uses an item's position itself as its grid key, so index 3 has key 3.
 */
package com.briratra.wallpapermangaanime.activities.home

internal object WallpaperKey : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return index
    }

}
