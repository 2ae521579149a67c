/*
 * Lists and downloads the wallpaper images through one shared Drive client. Builder reads the
 * service-account JSON, makes the client and stores it in drive; every other call reaches it
 * through service(), so build() must run before them. locateWallpaperFolder finds the root folder
 * by name, retrieveSubfolders lists its child folders, and retrieveImagesInFolder lists one
 * folder's images as Wallpaper values. Each goes through listFiles, which follows Drive's page
 * tokens and skips trashed files. downloadWallpaperImage saves one image on a thread of its own.
 */
package com.briratra.wallpapermangaanime.ads

import com.briratra.wallpapermangaanime.Config
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.GenericJson
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.GoogleCredentials
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.concurrent.thread
import java.io.File as LocalFile

/**
 * Read-only access, as a service account, to the Drive folder that holds the wallpapers:
 * one folder per category, plus the HOMEPAGE folder.
 */
object DriveUtility {

    private const val FOLDER_MIME_TYPE = "application/vnd.google-apps.folder"

    // Built again on every Application start and read from IO threads.
    @Volatile
    private var drive: Drive? = null

    class Builder(serviceJson: InputStream) {
        // Read once, since both the credentials and root_url come out of the same JSON.
        private val json = serviceJson.use { it.readBytes() }
        /**
         * Stays null unless setAppName is called before build().
         */
        private var appName: String? = null

        fun setAppName(name: String): Builder = apply { appName = name }

        fun build(): Drive {
            val jsonFactory = GsonFactory.getDefaultInstance()
            val credentials = GoogleCredentials.fromStream(ByteArrayInputStream(json))
                .createScoped(DriveScopes.DRIVE_READONLY)
            // Parsed from the same bytes. A missing key gives null, and any value that is not a
            // string is ignored below, leaving the client's default root.
            val rootUrl = jsonFactory.fromString(String(json, Charsets.UTF_8), GenericJson::class.java)["root_url"]
            val builder = Drive.Builder(NetHttpTransport(), jsonFactory, HttpCredentialsAdapter(credentials))
                .setApplicationName(appName)
            // Only the root URL changes: the universe domain stays googleapis.com on both the
            // client and the credentials, so google-api-client's check of the two still passes.
            if (rootUrl is String) {
                builder.setRootUrl(rootUrl)
            }
            // Each build replaces the shared client, so the most recent Builder wins.
            return builder.build().also { drive = it }
        }
    }

    /**
     * Null when no folder has that name; when several do, whichever Drive lists first is used.
     */
    fun locateWallpaperFolder(): File? =
        listFiles("name = ${quote(Config.WALLPAPER_FOLDER)} and mimeType = '$FOLDER_MIME_TYPE'", "id, name")
            .firstOrNull()

    /**
     * quote wraps the id for the query, with backslashes doubled before quotes are escaped; for
     * example, an id a'b becomes 'a\'b'.
     */
    fun retrieveSubfolders(folder: File): List<File> =
        listFiles("${quote(folder.id)} in parents and mimeType = '$FOLDER_MIME_TYPE'", "id, name")

    fun retrieveImagesInFolder(folderId: String): List<Wallpaper> =
        listFiles(
            "${quote(folderId)} in parents and mimeType contains 'image/'",
            "id, name, mimeType, thumbnailLink, webContentLink"
        ).map {
            // Drive leaves thumbnailLink out until it has made the thumbnail.
            Wallpaper(it.id, it.name, it.thumbnailLink.orEmpty(), it.webContentLink.orEmpty())
        }

    /**
     * Fetches the image into dirPath/title on a background thread and then calls onDownloaded
     * there. A file already at that path counts as downloaded. On failure the error is printed
     * and onDownloaded is not called.
     */
    fun downloadWallpaperImage(wallpaper: Wallpaper, dirPath: String, onDownloaded: () -> Unit) {
        val target = LocalFile(dirPath, wallpaper.title)
        thread(name = "drive-download") {
            // The short-circuit skips the request when the file is already cached. onDownloaded
            // runs on the download thread, not the main one.
            if (target.exists() || fetch(wallpaper.id, target)) {
                onDownloaded()
            }
        }
    }

    private fun fetch(fileId: String, target: LocalFile): Boolean {
        // Written under another name and renamed when complete, so that the exists() checks
        // never take a partial download for a cached image.
        var part: LocalFile? = null
        return try {
            target.parentFile?.mkdirs()
            part = LocalFile.createTempFile(target.name, ".part", target.parentFile)
            part.outputStream().use { service().files().get(fileId).executeMediaAndDownloadTo(it) }
            // A failed rename throws IllegalStateException, which the catch below turns into
            // false.
            check(part.renameTo(target)) { "cannot rename $part to $target" }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            // After a rename the .part path no longer exists, so this deletes nothing; after a
            // failure it removes the partial file.
            part?.delete()
        }
    }

    private fun listFiles(query: String, fields: String): List<File> {
        val files = mutableListOf<File>()
        var pageToken: String? = null
        // Drive pages its answers, 100 files by default.
        do {
            // Each pass asks again with the previous page's token, starting from null. The loop
            // ends when Drive sends no nextPageToken.
            val page = service().files().list()
                .setQ("$query and trashed = false")
                .setFields("nextPageToken, files($fields)")
                .setPageSize(1000)
                .setPageToken(pageToken)
                .execute()
            // A page may leave files out entirely, which counts as no files.
            files += page.files.orEmpty()
            pageToken = page.nextPageToken
        } while (pageToken != null)
        return files
    }

    private fun service(): Drive = checkNotNull(drive) { "DriveUtility.Builder(...).build() has not run" }

    // Drive query strings are single-quoted, with \ escaping quotes and backslashes.
    private fun quote(value: String) = "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'"
}
