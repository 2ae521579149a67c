/*
 * No-argument click callback that passes its captured slider wallpaper to onClick when invoked.
 */
package com.briratra.wallpapermangaanime.activities.home

import com.briratra.wallpapermangaanime.dtos.Wallpaper

internal class SliderClickHandler(private val onClick: (Wallpaper) -> Unit, private val slider: Wallpaper) : () -> Unit {
    override fun invoke() {
        onClick(slider)
    }
}
