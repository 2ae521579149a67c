/*
 * Exercises the downloads list screen, which shows each queued download with a status label and a
 * matching button. Items are queued either through the home screen's "Download All" option or
 * directly through BeeDownloader.enqueue. The tests then wait on the visible labels as each item
 * moves through Queued, Cancelled, Failed and Completed. Files are checked in the app-named folder
 * under the public Downloads directory.
 */
package com.briratra.wallpapermangaanime

import android.content.Intent
import android.os.Environment
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class DownloadsTest : AppTest() {
    /**
     * The folder is the public Downloads directory plus the app's name, which is where the tests
     * expect files to appear.
     */
    private val dir get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name))

    /**
     * Counts the matching nodes without asserting anything, so a count of zero is allowed and the
     * value can be polled inside waitFor.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun downloadsScreenListsEveryDownloadAndGoesBack() {
        val homeScreen = launchHome()
        rule.onAllNodesWithText(app.getString(R.string.downloads)).onFirst().performClick()
        val request = nextStarted()!!
        // Home is pushed back to STARTED before the downloads activity launches over it. It
        // returns to RESUMED later so its controls can be tapped again.
        homeScreen.moveToState(Lifecycle.State.STARTED)
        launch<FileDownloadActivity>(request).use {
            // Before anything is queued, the list shows its empty message.
            rule.onNodeWithText("You haven't downloaded any wallpaper").assertExists()
        }
        homeScreen.moveToState(Lifecycle.State.RESUMED)
        // The options icon is found as the clickable node that is 24 dp wide.
        rule.onAllNodes(hasClickAction() and SemanticsMatcher("the options icon") { it.size.width == dp(24) }).onFirst().performClick()
        rule.onNodeWithText("Download All").performClick()
        homeScreen.moveToState(Lifecycle.State.STARTED)
        val screen = launch<FileDownloadActivity>(nextStarted()!!)
        val titles = home.wallpapers.value.map { it.title }
        waitFor { count("Completed") == titles.size }
        titles.forEach { rule.onNodeWithText(it).assertExists() }
        rule.onAllNodesWithText("DELETE").assertCountEquals(titles.size)
        // Every completed row shows a full progress bar, with value 1 in the range 0 to 1.
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0f..1f))).assertCountEquals(titles.size)
        rule.onNodeWithText("You haven't downloaded any wallpaper").assertDoesNotExist()
        // The back arrow is the only clickable node that is 22 dp wide, and tapping it finishes
        // the screen.
        rule.onNode(hasClickAction() and SemanticsMatcher("the 22dp back arrow") { it.size.width == dp(22) }).performClick()
        screen.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun eachStatusHasItsButtonAndAction() {
        launchHome().moveToState(Lifecycle.State.STARTED)
        val wallpaper = home.wallpapers.value[0]
        // Queued with nothing to start them, so they stay queued until a button acts.
        BeeDownloader.enqueue(wallpaper.downloadUrl, dir.path, wallpaper.title, wallpaper.getThumbnailUrl(200), true)
        // This URL has everything after its last slash replaced by "missing", so retrying it ends
        // in Failed while the first item completes.
        BeeDownloader.enqueue(wallpaper.downloadUrl.replaceAfterLast('/', "missing"), dir.path, "missing.png", "", true)
        launch<FileDownloadActivity>(Intent(app, FileDownloadActivity::class.java))
        rule.onAllNodesWithText("Queued").assertCountEquals(2)
        // After a single CANCEL tap, the wait below expects both rows to read Cancelled with a
        // RETRY button.
        rule.onAllNodesWithText("CANCEL").assertCountEquals(2).onFirst().performClick()
        waitFor { count("Cancelled") == 2 && count("RETRY") == 2 }
        rule.onAllNodesWithText("RETRY").onLast().performClick()
        // The last row is the missing file, so its retry fails and it keeps its RETRY button.
        waitFor { count("Failed") == 1 && count("RETRY") == 2 }
        rule.onAllNodesWithText("RETRY").onFirst().performClick()
        waitFor { count("Completed") == 1 && count("DELETE") == 1 }
        assertTrue(File(dir, wallpaper.title).exists())
        rule.onNodeWithText("DELETE").performClick()
        // DELETE removes both the row and the file on disk.
        waitFor { count(wallpaper.title) == 0 }
        assertFalse(File(dir, wallpaper.title).exists())
    }
}
