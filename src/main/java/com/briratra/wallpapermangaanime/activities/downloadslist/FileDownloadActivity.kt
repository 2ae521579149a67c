/*
 * Shows the download screen in Compose under the app theme and passes it a ViewModel scoped to
 * this activity. It also detaches the activity from BeeDownloader's observers when it pauses,
 * stops or is destroyed.
 */
package com.briratra.wallpapermangaanime.activities.downloadslist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.themes.ApplicationTheme
import com.briratra.wallpapermangaanime.themes.primaryBackground

class FileDownloadActivity : ComponentActivity() {
    /**
     * Created lazily by viewModels(), so the same instance is handed back after a rotation.
     */
    private val downloadViewModel: DownloadViewModel by viewModels()
    override fun onStop() {
        super.onStop()
        // The same removal runs in onPause, onStop and onDestroy, so the activity is detached at
        // whichever of these callbacks runs first.
        BeeDownloader.removeObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BeeDownloader.removeObserver(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            ApplicationTheme {
                Surface(
                    color = primaryBackground
                ) {
                    DownloadScreen(downloadViewModel)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        BeeDownloader.removeObserver(this)
    }
}
