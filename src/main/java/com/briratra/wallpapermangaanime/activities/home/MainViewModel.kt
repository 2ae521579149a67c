/*
 * Loads wallpapers from Google Drive when the view model is created, on the IO dispatcher.
 * Subfolders named with "HOMEPAGE" supply the wallpaper list, and every other subfolder becomes a
 * sorted category. A random pick of the homepage images is then published as featured wallpapers.
 * reloadWallpapers cancels any load still running, empties both flows and starts again.
 * downloadWallpapers replaces the downloader's queue with the given wallpapers and opens the
 * download list screen.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.Config
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    /**
     * Grows as each homepage folder's files are appended, so the screen can show images before the
     * whole load ends.
     */
    private val _wallpapers = MutableStateFlow<List<Wallpaper>>(emptyList())
    /**
     * Compose state, replaced as a whole list rather than changed in place.
     */
    var categories by mutableStateOf(arrayListOf<Category>())
    private val _featuredWallpapers = MutableStateFlow<List<Wallpaper>>(emptyList())
    // Declared before init, whose load sets it.
    private var loadJob: Job? = null

    init {
        loadWallpapers()
    }

    val wallpapers: StateFlow<List<Wallpaper>>
        get() = _wallpapers.asStateFlow()
    val featuredWallpapers: StateFlow<List<Wallpaper>>
        get() = _featuredWallpapers.asStateFlow()

    private fun loadWallpapers() {
        // The job is kept so that reloadWallpapers can cancel this load.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // Any throwable raised inside the load ends up in onFailure, and the flows keep
            // whatever had been published before it.
            runCatching {
                val homepageFiles = mutableListOf<Wallpaper>()
                // === Load from Google Drive ===
                DriveUtility.locateWallpaperFolder()?.let { folder ->
                    val subFolders = DriveUtility.retrieveSubfolders(folder).shuffled()

                    // A new list, set once it is whole: Compose sees only a new value, and the
                    // list on screen is never changed under it.
                    categories = ArrayList(
                        subFolders.mapNotNull {category ->
                            val folderName = category.name
                            // A subfolder whose name contains "HOMEPAGE" feeds the wallpaper list
                            // and returns null, so mapNotNull drops it from the categories;
                            // subfolders "New HOMEPAGE" and "Cats" give a single category, "Cats".
                            if (folderName.contains("HOMEPAGE")) {
                                val files = DriveUtility.retrieveImagesInFolder(category.id).shuffled()
                                homepageFiles.addAll(files)
                                // A reload cancels this load, which then publishes no more.
                                ensureActive()
                                // Adding the files builds a new list, so the StateFlow sees a
                                // changed value and emits it.
                                _wallpapers.value += files
                                return@mapNotNull null
                            }
                            Category(
                                name = folderName,
                                wallpapers = arrayListOf(),
                                fileId = category.id
                            )
                        }.sortedBy { it.name }
                    )
                }

                // === Take up to 5 random featured images ===
                val randomLocalFeatured = if (homepageFiles.size >= Config.SLIDER_SIZE) {
                    // With a size of 5, 12 homepage files give 5 random picks, and 3 files give
                    // all 3 in random order.
                    homepageFiles.shuffled().take(Config.SLIDER_SIZE)
                } else {
                    homepageFiles.shuffled()
                }

                // === Publish featured wallpapers ===
                _featuredWallpapers.value = randomLocalFeatured

            }.onFailure {
                // The error is only printed, so nothing further is published for this load.
                it.printStackTrace()
            }
        }
    }


    /**
     * Clearing first drops anything queued before, so only these wallpapers download. Each file
     * goes to the downloads directory under its title and overwrites any file of the same name.
     * The downloader starts and the list screen opens even when the list is empty.
     */
    fun downloadWallpapers(context: Context, wallpapers: List<Wallpaper>) {
        BeeDownloader.clear()
        wallpapers.forEach { wallpaper ->
            BeeDownloader.enqueue(
                url = wallpaper.downloadUrl,
                dirPath = AppUtils.getDownloadsDirectoryPath(context),
                fileName = wallpaper.title,
                thumbnailUrl = wallpaper.getThumbnailUrl(200),
                overwrite = true,
            )
        }
        BeeDownloader.start(context)
        context.startActivity(FileDownloadActivity::class.java)
    }

    fun reloadWallpapers() {
        // A load still running would append its images as well.
        loadJob?.cancel()
        // Emptying both flows first clears the screen, so it shows no stale images while the new
        // load runs.
        _wallpapers.value = emptyList()
        _featuredWallpapers.value = emptyList()
        loadWallpapers()
    }
}
