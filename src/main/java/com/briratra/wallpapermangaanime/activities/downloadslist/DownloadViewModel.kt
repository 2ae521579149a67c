/*
 * An empty ViewModel that the download screen receives, surviving configuration changes.
 */
package com.briratra.wallpapermangaanime.activities.downloadslist

import androidx.lifecycle.ViewModel

class DownloadViewModel : ViewModel() {

}
