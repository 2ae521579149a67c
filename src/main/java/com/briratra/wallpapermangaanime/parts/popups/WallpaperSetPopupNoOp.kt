/*
 * Zero-argument callback object whose invocation does nothing and returns Unit.
 */
package com.briratra.wallpapermangaanime.parts.popups

private object WallpaperSetPopupNoOp : () -> Unit {
    override fun invoke() = Unit
}
