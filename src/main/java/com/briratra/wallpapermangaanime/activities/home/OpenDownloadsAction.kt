/*
 * Click handler that opens FileDownloadActivity through the project's startActivity helper, using
 * the context captured at construction.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context

import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.ext.startActivity

internal class OpenDownloadsAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        startActivity(
            context = this.context,
            cls = FileDownloadActivity::class.java
        )
    }
}
