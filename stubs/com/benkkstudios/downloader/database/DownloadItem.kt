// Stand-in for the unpublished BeeDownloader library, written from the app's calls only.
// One download as the app's download list shows it: where it comes from, where it goes, and its
// status and progress.
package com.benkkstudios.downloader.database

/**
 * Only BeeDownloader creates items. The ones it hands out are copies taken when something
 * changed, so the list screen may write [status] and [progress] on them without touching the
 * downloader's own record.
 */
class DownloadItem internal constructor(
    val url: String,
    val dirPath: String,
    val filename: String,
    val thumbnail: String,
    val overwrite: Boolean,
    // Names the download across copies, for retry() and delete().
    internal val id: Long,
) {
    /** One of "Queued", "Downloading", "Completed", "Cancelled", "Failed". */
    var status: String = "Queued"

    /** Percent done, 0..100. */
    var progress: Int = 0
}
