/*
 * Drives the wallpaper detail screen end to end under Robolectric, entered by tapping the first
 * home grid cell. Each test calls openDetail first, because it fills the wallpaper and viewModel
 * fields that the later assertions compare against. The helpers then press the screen's controls
 * by their position or label and record every state the set-wallpaper popup passes through.
 * Results are read back from the shadow WallpaperManager, the download queue, files on disk and
 * the intents the screen starts.
 */
package com.briratra.wallpapermangaanime

import android.app.WallpaperManager
import android.content.Intent
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailViewModel
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.constants.WallpaperState
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections

/**
 * The wallpaper and viewModel fields are set only by openDetail, so any test that reads them must
 * call it first. The button and title strings come from resources, so the lookups follow the app's
 * own text.
 */
class DetailTest : AppTest() {
    private lateinit var wallpaper: Wallpaper
    private lateinit var viewModel: DetailViewModel
    private val setButton get() = app.getString(R.string.set_button)
    private val successTitle get() = app.getString(R.string.set_success_title)

    /** Home, then a tap on its first wallpaper; home stays behind, paused. */
    private fun openDetail(): ActivityScenario<DetailActivity> {
        val home = launchHome()
        wallpaperCells()[0].performClick()
        val intent = nextStarted()!!
        // The wallpaper is read from the same intent the detail screen is launched with, so the
        // assertions compare against exactly the item that was tapped.
        wallpaper = intent.getSerializableExtra(DetailActivity.WALLPAPER_ITEM, Wallpaper::class.java)!!
        home.moveToState(Lifecycle.State.STARTED)
        // The view model comes from the launched activity's own ViewModelProvider, so the test
        // reads the same instance the screen writes to, not a fresh one.
        return launch<DetailActivity>(intent).onActivity { viewModel = ViewModelProvider(it)[DetailViewModel::class.java] }
    }

    // The screen's controls in order: the image, Set, download, close, full screen.
    private fun control(index: Int) = rule.onAllNodes(hasClickAction())[index]

    /** Every state the popup goes through, caught as it is set, whatever the thread. */
    private fun recordStates(): List<WallpaperState> = Collections.synchronizedList(mutableListOf<WallpaperState>()).also { states ->
        CoroutineScope(Dispatchers.Unconfined).launch { viewModel.stateWallpaperSet.collect { states += it } }
    }

    /**
     * Recording starts before the Set tap, and the unconfined collector receives the flow's
     * current value at once, so the list always begins with INITIAL. For example, a fresh download
     * run yields INITIAL, DOWNLOADING, IN_PROGRESS, COMPLETED.
     */
    private fun setOn(choice: String): List<WallpaperState> {
        val states = recordStates()
        rule.onNodeWithText(setButton).performClick()
        rule.onNodeWithText(choice).performClick()
        return states
    }

    /**
     * The click action of the clickable node that carries the success title is invoked directly,
     * with no touch gesture.
     */
    private fun dismissSuccess() =
        rule.onNode(hasClickAction() and hasText(successTitle)).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Returns whether a bitmap is set for the home and the lock flag, in that order. For example,
     * after "Home Screen" alone it is [true, false].
     */
    private fun homeAndLock() = shadowOf(WallpaperManager.getInstance(app)).let {
        listOf(it.getBitmap(WallpaperManager.FLAG_SYSTEM) != null, it.getBitmap(WallpaperManager.FLAG_LOCK) != null)
    }

    @Test
    fun detailGoesFullScreenAndBackAndCloses() {
        // The banner ad view must already be in the window before any control is used.
        val detail = openDetail()
        detail.onActivity { assertTrue(hasAdView(it.window.decorView)) }
        // Control 4, full screen, hides the Set button. Control 0, the image, brings it back, and
        // control 3 closes the activity.
        control(4).performClick()
        rule.onNodeWithText(setButton).assertDoesNotExist()
        control(0).performClick()
        rule.onNodeWithText(setButton).assertExists()
        control(3).performClick()
        detail.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun downloadQueuesTheWallpaperAndOpensDownloads() {
        openDetail()
        control(2).performClick()
        assertEquals(FileDownloadActivity::class.java.name, nextStarted()?.component?.className)
        // Exactly one item is queued, and its filename is the wallpaper's title.
        assertEquals(listOf(wallpaper.title), runBlocking { BeeDownloader.allDownload.first() }.map { it.filename })
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file = File(downloads, "${app.getString(R.string.app_name)}/${wallpaper.title}")
        waitFor { file.exists() }
        // Matching the length of the sample file under HOMEPAGE shows that the whole image was
        // written, not only that the file was created.
        assertEquals(File("stubs/drive-sample/anime-ori/HOMEPAGE/${wallpaper.title}").length(), file.length())
    }

    @Test
    fun setOnHomeScreenFetchesAppliesAndShowsSuccess() {
        openDetail()
        val ad = AdmobManager.interstitialAdvertisement
        // Recording starts before the popup opens so that the INITIAL state is captured.
        val states = recordStates()
        rule.onNodeWithText(setButton).performClick()
        // The popup lists all four choices, and only the home one is picked here.
        listOf("Lock Screen", "Both Screens", "With Default App").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Home Screen").performClick()
        waitFor { viewModel.stateWallpaperSet.value == WallpaperState.COMPLETED }
        assertEquals(listOf(WallpaperState.INITIAL, WallpaperState.DOWNLOADING, WallpaperState.IN_PROGRESS, WallpaperState.COMPLETED), states)
        rule.onNodeWithText(successTitle).assertExists()
        assertEquals(listOf(true, false), homeAndLock())
        // The interstitial after setting was shown, dismissed and replaced.
        assertTrue(ad !== AdmobManager.interstitialAdvertisement)
        dismissSuccess()
        rule.onNodeWithText(successTitle).assertDoesNotExist()
        // Dismissing the success dialog resets the state to INITIAL and closes the Set dialog, so
        // another set can start cleanly.
        assertEquals(WallpaperState.INITIAL, viewModel.stateWallpaperSet.value)
        assertFalse(viewModel.showSetDialog.value)
    }

    @Test
    fun lockAndBothScreensAndACachedImageSkipTheDownload() {
        openDetail()
        setOn("Lock Screen")
        waitFor { viewModel.stateWallpaperSet.value == WallpaperState.COMPLETED }
        // Only the lock bitmap is set after the lock-only choice.
        assertEquals(listOf(false, true), homeAndLock())
        dismissSuccess()
        val states = setOn("Both Screens")
        waitFor { viewModel.stateWallpaperSet.value == WallpaperState.COMPLETED }
        // The image was cached by the first set, so this run goes from INITIAL straight to
        // IN_PROGRESS with no DOWNLOADING step.
        assertEquals(listOf(WallpaperState.INITIAL, WallpaperState.IN_PROGRESS, WallpaperState.COMPLETED), states)
        assertEquals(listOf(true, true), homeAndLock())
    }

    @Test
    fun withDefaultAppHandsTheFetchedImageToTheChooser() {
        openDetail()
        setOn("With Default App")
        var chooser: Intent? = null
        // Polls until some intent has started and keeps it, because the chooser starts only after
        // the image has been fetched.
        waitFor { nextStarted()?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        val attach = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        assertEquals(Intent.ACTION_ATTACH_DATA, attach?.action)
        // The fetched image is cached under temp_images in the cache directory, named by the
        // wallpaper's title.
        val cached = File(app.cacheDir, "temp_images/${wallpaper.title}")
        assertTrue(cached.exists())
        // The chosen app reads the cached image through a content URI that it is granted.
        assertEquals("content", attach?.data?.scheme)
        assertTrue(attach!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(cached.readBytes(), app.contentResolver.openInputStream(attach.data!!)!!.use { it.readBytes() })
        assertFalse(viewModel.showSetDialog.value)
        rule.onNodeWithText("With Default App").assertDoesNotExist()
        // Handing the image to another app sets no wallpaper here, so both flags stay false.
        assertEquals(listOf(false, false), homeAndLock())
    }
}
