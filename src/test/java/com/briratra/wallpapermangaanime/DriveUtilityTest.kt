/*
 * Checks DriveUtility against a small folder tree handed to serve. It locates the top-level
 * wallpaper folder, lists only that folder's direct subfolders, and lists only the image files
 * inside one subfolder. The download and thumbnail URLs on each returned item are checked as well.
 */
package com.briratra.wallpapermangaanime

import com.briratra.wallpapermangaanime.ads.DriveUtility
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.net.URL

class DriveUtilityTest : AppTest() {
    @Test
    fun findsOnlyTheFolderItsSubfoldersAndTheirImagesAmongOtherFiles() {
        val tree = treeOf(
            "other/anime-ori",
            "anime-ori/Cat/a.png", "anime-ori/Cat/notes.txt", "anime-ori/Cat/Sub/b.png", "anime-ori/loose.png",
        )
        serve(tree)
        val folder = DriveUtility.locateWallpaperFolder()!!
        val subfolders = DriveUtility.retrieveSubfolders(folder)
        // Only direct subfolders are listed. The loose image is not a folder, and Sub lies one
        // level deeper.
        assertEquals(listOf("Cat"), subfolders.map { it.name })
        val images = DriveUtility.retrieveImagesInFolder(subfolders.single().id)
        // Non-images and images in nested subfolders are left out.
        assertEquals(listOf("a.png"), images.map { it.title })
        assertArrayEquals(File(tree, "anime-ori/Cat/a.png").readBytes(), URL(images.single().downloadUrl).readBytes())
        // A thumbnail of size 50 gets the "=s50" suffix.
        assertTrue(images.single().getThumbnailUrl(50).endsWith("=s50"))

        serve(File(tree, "other"))
        // Serving only the other subtree leaves no wallpaper folder to find.
        assertNull(DriveUtility.locateWallpaperFolder())
    }
}
