package com.briratra.wallpapermangaanime.utils

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.briratra.wallpapermangaanime.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object AppUtils {

    /**
     * Determines if the device is running Android 11 (SDK 30) or higher.
     */
    fun isSdkVersionAboveR(): Boolean {
        // Inclusive check: returns true on API 30 itself, not only on later versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Retrieves the path to the app's folder inside the public Downloads directory and ensures it is created.
     */
    fun getDownloadsDirectoryPath(context: Context): String {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val appDownloadsDir = File(downloadsDir, context.getString(R.string.app_name))
        if (!appDownloadsDir.exists()) {
            // mkdir creates only this last level, so the public Downloads directory must already
            // exist for the folder to be made.
            appDownloadsDir.mkdir()
        }
        return appDownloadsDir.absolutePath
    }

    /**
     * Returns the temporary image cache directory, creating it if it does not exist.
     */
    fun getTemporaryCachePath(context: Context): String {
        val tempCacheDir = File(context.cacheDir, "temp_images")
        if (!tempCacheDir.exists()) {
            // The app cache directory is provided by the system, so a single-level mkdir is enough
            // here.
            tempCacheDir.mkdir()
        }
        return tempCacheDir.absolutePath
    }

    /**
     * Triggers a sharing intent for the application.
     */
    fun shareApplication(context: Context) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // The share text and the store link are joined with no separator, so the share_text
            // resource must end with its own space or punctuation.
            putExtra(Intent.EXTRA_TEXT, "${context.getString(R.string.share_text)}https://play.google.com/store/apps/details?id=${context.packageName}")
            type = "text/plain"
        }
        context.startActivity(sendIntent)
    }

    /**
     * Copies an image from the temporary cache folder to the public Downloads folder.
     * Calls the callback lambda once the scan is completed or on error.
     */
    fun moveFileFromCacheToDownloads(context: Context, fileName: String, onSuccess: () -> Unit) {
        val destinationFile = File(getDownloadsDirectoryPath(context), fileName)
        // The same file name is used on both sides. The cached source is copied, not removed, so
        // it stays in the cache afterwards.
        val sourceFile = File(getTemporaryCachePath(context), fileName)

        // Ensure the parent directory exists
        destinationFile.parentFile?.let { parent ->
            if (!parent.exists()) parent.mkdir()
        }

        // onSuccess runs exactly once on either path, so callers cannot tell a failed copy from a
        // successful one.
        try {
            FileInputStream(sourceFile).use { source ->
                FileOutputStream(destinationFile).use { destination ->
                    source.channel.use { sourceChannel ->
                        destination.channel.use { destChannel ->
                            sourceChannel.transferTo(0, sourceChannel.size(), destChannel)
                        }
                    }
                }
            }
            // On success the callback waits until the media scan finishes, so the file is visible
            // in the gallery when it runs.
            refreshMediaGallery(context, destinationFile) { onSuccess.invoke() }
        } catch (e: Exception) {
            e.printStackTrace()
            // On error the callback runs at once, with no media scan.
            onSuccess.invoke()
        }
    }

    /**
     * Forces the Android system media scanner to recognize the new file immediately.
     */
    private fun refreshMediaGallery(context: Context, file: File, onSuccess: () -> Unit) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file.absolutePath),
            null
        ) { _, _ ->
            onSuccess.invoke()
        }
    }

    /**
     * Opens the Google Play Store page of our application.
     */
    fun promptAppRating(context: Context) {
        val playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
        context.startActivity(Intent(Intent.ACTION_VIEW, playStoreUri))
    }

    /**
     * Opens the privacy policy page.
     */
    fun openPrivacyPolicy(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy))))
    }

    /**
     * Opens the developer page.
     */
    fun openDeveloperPage(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.more_app))))
    }
}
