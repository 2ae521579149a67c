/*
 * Handles the two actions of the wallpaper detail screen: queueing a download and applying an
 * image as wallpaper. Downloads go through BeeDownloader into the downloads directory, and the
 * downloads list opens straight after. Setting a wallpaper fetches the image into a cache file
 * named after the title. It reports progress through stateWallpaperSet and showSetDialog, and a
 * boolean resource decides whether an interstitial ad is shown.
 */
package com.briratra.wallpapermangaanime.activities.detailsimage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.constants.WallpaperState
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.utils.AppUtils
import com.briratra.wallpapermangaanime.utils.WallpaperManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DetailViewModel : ViewModel() {

    /**
     * Enqueues the item with its title and a thumbnail URL at size 200, then starts the downloader
     * and opens the downloads screen at once, without waiting for the download to finish.
     */
    private fun download(context: Context, item: Wallpaper) {
        val path = AppUtils.getDownloadsDirectoryPath(context)
        BeeDownloader.enqueue(item.downloadUrl, path, item.title, item.getThumbnailUrl(200), true)
        BeeDownloader.start(context)
        startActivity(context, FileDownloadActivity::class.java)
    }

    var downloadSuccess = MutableStateFlow(false)

    fun downloadFile(context: Context, item: Wallpaper) {
        download(context, item)
    }

    var showSetDialog = MutableStateFlow(false)
    var stateWallpaperSet = MutableStateFlow(WallpaperState.INITIAL)

    /**
     * The cache file is built up front so both callbacks hand WallpaperManager the same file. This
     * relies on downloadWallpaperImage saving into temporaryPath under the item's title.
     */
    fun setWallpaper(context: Context, wallpaperItem: Wallpaper, type: WallpaperManager.WallpaperType) {
        val temporaryPath = AppUtils.getTemporaryCachePath(context)
        val temporaryFile = File(temporaryPath, wallpaperItem.title)
        viewModelScope.launch {
            // When a cached copy already exists, DOWNLOADING is skipped and the state moves to
            // IN_PROGRESS only when the download callback fires.
            if (!temporaryFile.exists()) {
                stateWallpaperSet.value = WallpaperState.DOWNLOADING
            }
            // For the default setting, the dialog closes and the state resets to INITIAL before
            // the wallpaper is applied, so COMPLETED is never emitted. Other types emit COMPLETED
            // only after WallpaperManager reports completion.
            if (type == WallpaperManager.WallpaperType.DEFAULT_SETTING) {
                DriveUtility.downloadWallpaperImage(wallpaperItem, temporaryPath) {
                    stateWallpaperSet.value = WallpaperState.IN_PROGRESS
                    CoroutineScope(Dispatchers.Main).launch {
                        // Leaves IN_PROGRESS in place for half a second before the main-thread
                        // state change.
                        delay(500)
                        showSetDialog.value = false
                        stateWallpaperSet.value = WallpaperState.INITIAL
                        // With the flag on, applying the wallpaper waits for the interstitial's
                        // callback.
                        if(context.resources.getBoolean(R.bool.enable_interstitial_on_set_wallpaper)) {
                            AdmobManager.displayInterstitial(context) {
                                WallpaperManager.setWallpaper(context, temporaryFile, WallpaperManager.WallpaperType.DEFAULT_SETTING)
                            }
                        }else{
                            WallpaperManager.setWallpaper(context, temporaryFile, WallpaperManager.WallpaperType.DEFAULT_SETTING)
                        }
                    }
                }
            } else {
                DriveUtility.downloadWallpaperImage(wallpaperItem, temporaryPath) {
                    stateWallpaperSet.value = WallpaperState.IN_PROGRESS
                    WallpaperManager.setWallpaper(context, temporaryFile, type, {
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(500)
                            stateWallpaperSet.value = WallpaperState.COMPLETED
                            // Here the ad follows completion and has no callback.
                            if(context.resources.getBoolean(R.bool.enable_interstitial_on_set_wallpaper)) {
                                AdmobManager.displayInterstitial(context)
                            }
                        }
                    })
                }
            }
        }
    }

}
