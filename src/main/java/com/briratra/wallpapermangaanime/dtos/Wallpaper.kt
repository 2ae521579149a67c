package com.briratra.wallpapermangaanime.dtos

import java.io.Serializable

/**
 * One image file of the Drive folder. thumbnailLink is Drive's own link, which ends in =s<size>.
 */
data class Wallpaper(
    val id: String,
    val title: String,
    val thumbnailLink: String,
    val downloadUrl: String
) : Serializable {

    // Drive serves the thumbnail at the size named after =s, so only that suffix changes.
    fun getThumbnailUrl(size: Int): String = thumbnailLink.replace(Regex("=s\\d+$"), "=s$size")
}
