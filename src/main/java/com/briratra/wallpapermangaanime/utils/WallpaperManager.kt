package com.briratra.wallpapermangaanime.utils

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import java.io.File

/**
 * Utility singleton object to manage setting different types of wallpapers.
 */
object WallpaperManager {

    /**
     * Enum defining the supported wallpaper configurations.
     */
    enum class WallpaperType {
        /**
         * DEFAULT_SETTING does not set the wallpaper directly. It hands the image to a system
         * chooser.
         */
        LOCK_SCREEN, HOME_SCREEN, DEFAULT_SETTING, BOTH_SCREENS
    }

    /**
     * Applies the passed image File as a wallpaper based on the selected type.
     */
    fun setWallpaper(
        context: Context,
        file: File,
        type: WallpaperType,
        onSuccessCallback: (() -> Unit)? = null,
        onErrorCallback: (() -> Unit)? = null
    ) {
        // Decoding runs on the caller's thread before the worker starts. Only the setBitmap calls
        // run off-thread.
        val systemManager = android.app.WallpaperManager.getInstance(context)

        // Decodes the file into a bitmap
        val imageBitmap = BitmapFactory.decodeFile(file.absolutePath)

        // Both callbacks run on this worker thread, so callers must switch to the main thread
        // before touching UI.
        val backgroundThread = Thread {
            try {
                when (type) {
                    WallpaperType.LOCK_SCREEN -> {
                        // null crop hint uses the whole bitmap, and true allows the wallpaper to
                        // be backed up.
                        systemManager.setBitmap(imageBitmap, null, true, android.app.WallpaperManager.FLAG_LOCK)
                    }
                    WallpaperType.HOME_SCREEN -> {
                        systemManager.setBitmap(imageBitmap, null, true, android.app.WallpaperManager.FLAG_SYSTEM)
                    }
                    WallpaperType.BOTH_SCREENS -> {
                        systemManager.setBitmap(imageBitmap, null, true, android.app.WallpaperManager.FLAG_SYSTEM)
                        // If this lock-screen call throws, the home screen has already changed but
                        // the error callback still runs.
                        systemManager.setBitmap(imageBitmap, null, true, android.app.WallpaperManager.FLAG_LOCK)
                    }
                    WallpaperType.DEFAULT_SETTING -> {
                        // Success here only means the chooser was launched, not that a wallpaper
                        // was applied.
                        setDefaultWallpaper(context, file)
                    }
                }
                // Trigger success callback on completion
                onSuccessCallback?.invoke()
            } catch (exception: Exception) {
                exception.printStackTrace()
                onErrorCallback?.invoke()
            }
        }
        backgroundThread.start()
    }

    /**
     * Opens the native system Intent dialog for setting a wallpaper.
     */
    private fun setDefaultWallpaper(context: Context, imageFile: File) {
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The image sits in the app's private cache, which the chosen app cannot open by path, so
        // it gets a content URI from the app's FileProvider with a read grant.
        intent.setDataAndType(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", imageFile), "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("mimeType", "image/*")
        context.startActivity(Intent.createChooser(intent, "Set as:"))
    }
}
