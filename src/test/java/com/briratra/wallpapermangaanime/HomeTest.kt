/*
 * Covers the home screen and what starting the app sets up: the Drive folder, the downloader,
 * consent and ads. It also covers the categories, featured slider and grid loaded from the served
 * tree, along with the header icons, drawer, bottom bar, back handling and the all-files-access
 * request. Grid taps and slides are checked through the intent that nextStarted returns, decoded
 * by detailWallpaper. Ad behaviour is checked by whether AdmobManager's interstitial instance
 * changes, with reflection used to reset or null its static state between steps.
 */
package com.briratra.wallpapermangaanime

import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.benkkstudios.downloader.BeeDownloader
import com.briratra.wallpapermangaanime.activities.categorieslist.CategoriesActivity
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.activities.home.MainActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.ads.OpenAdManager
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class HomeTest : AppTest() {
    private val appName get() = app.getString(R.string.app_name)

    // The header's two icons: the drawer's menu icon, then the options icon.
    private fun headerIcons() = rule.onAllNodes(hasContentDescription(appName) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image))

    /**
     * Fails unless the intent targets DetailActivity, and otherwise returns the wallpaper it
     * carries. The class check runs first, so a null intent fails as an assertion.
     */
    private fun detailWallpaper(intent: Intent?): Wallpaper {
        assertEquals(DetailActivity::class.java.name, intent?.component?.className)
        return intent!!.getSerializableExtra(DetailActivity.WALLPAPER_ITEM, Wallpaper::class.java)!!
    }

    @Test
    fun startSetsUpDriveDownloaderAdsAndShowsHome() {
        launchHome()
        assertSame(app, App.instance)
        assertEquals(Config.WALLPAPER_FOLDER, DriveUtility.locateWallpaperFolder()?.name)
        assertEquals("", BeeDownloader.state().value.item.filename)
        // Consent allows ad requests, and the interstitial unit is taken from resources.
        assertTrue(AdmobManager.adsConsentManager.canRequestAds)
        assertEquals(app.getString(R.string.admob_interstitial), AdmobManager.adUnits.interstitial)
        rule.onAllNodesWithText(appName).onFirst().assertIsDisplayed()
    }

    @Test
    fun homeShowsCategoriesSliderAndGridFromDrive() {
        launchHome()
        // Categories come back sorted by name.
        assertEquals(listOf("Action", "Fantasy", "Romance"), home.categories.map { it.name })
        // The grid holds home-1 to home-7, and the five featured slides are drawn from it.
        assertEquals((1..7).map { "home-$it.png" }.toSet(), home.wallpapers.value.map { it.title }.toSet())
        assertEquals(5, home.featuredWallpapers.value.size)
        assertTrue(home.wallpapers.value.containsAll(home.featuredWallpapers.value))
        headerIcons().assertCountEquals(2)
        // Once loaded, no indeterminate spinner remains.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()
        // Two columns of cells fit side by side.
        val cells = wallpaperCells().fetchSemanticsNodes()
        // Two cells with equal tops sit in the same row, which shows the grid has at least two
        // columns.
        assertEquals(cells[0].boundsInRoot.top, cells[1].boundsInRoot.top)
    }

    @Test
    fun spinnerAndNoOptionsWhileTheListIsEmpty() {
        // Serving a single category folder leaves no wallpaper folder, so the list stays empty.
        serve(File("stubs/drive-sample/anime-ori/Action"))
        launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        // While the list is empty, only the drawer's menu icon is shown.
        headerIcons().assertCountEquals(1)
    }

    @Test
    fun sliderSlidesByItselfAndOpensTheShownWallpaper() {
        launchHome()
        // A slide is the clickable node that is 200 dp tall.
        val slide = hasClickAction() and SemanticsMatcher("a 200dp slide") { it.size.height == dp(200) }
        rule.onNode(slide).performClick()
        assertEquals(home.featuredWallpapers.value[0], detailWallpaper(nextStarted()))
        // After 5.5 s of the test clock the slider has moved by exactly one slide, so the same tap
        // now opens the second featured wallpaper.
        rule.mainClock.advanceTimeBy(5_500)
        rule.onNode(slide).performClick()
        assertEquals(home.featuredWallpapers.value[1], detailWallpaper(nextStarted()))
    }

    @Test
    fun pullToRefreshReloadsWithoutDuplicates() {
        // A copy is served so that adding a file does not change the shared sample tree.
        val tree = copyOfSampleTree()
        serve(tree)
        launchHome()
        File(tree, "anime-ori/HOMEPAGE/home-1.png").copyTo(File(tree, "anime-ori/HOMEPAGE/home-8.png"))
        rule.onRoot().performTouchInput { swipeDown(startY = centerY, endY = bottom) }
        // The test clock is advanced so the refresh can run before polling the model.
        rule.mainClock.advanceTimeBy(1_500)
        waitFor { home.wallpapers.value.size == 8 }
        // Eight distinct ids show that the reload replaced the list rather than appending to it.
        assertEquals(8, home.wallpapers.value.map { it.id }.distinct().size)
    }

    @Test
    fun gridTapOpensDetailThroughTheInterstitialEveryIntervalTaps() {
        launchHome()
        val first = AdmobManager.interstitialAdvertisement
        repeat(3) {
            wallpaperCells()[0].performClick()
            assertEquals(home.wallpapers.value[0], detailWallpaper(nextStarted()))
        }
        // The third tap showed the interstitial, which was dismissed and replaced by a new one.
        assertTrue(first !== AdmobManager.interstitialAdvertisement)
    }

    @Test
    fun everyTapOpensTheDetailWithNoAdLoadedWithoutConsentAndWithNoInterval() {
        launchHome()
        fun threeTapsOpenTheDetail() = repeat(3) {
            wallpaperCells()[0].performClick()
            assertEquals(home.wallpapers.value[0], detailWallpaper(nextStarted()))
        }
        // With no interstitial loaded, every tap still opens the detail screen.
        ReflectionHelpers.setStaticField(AdmobManager::class.java, "interstitialAdvertisement", null)
        threeTapsOpenTheDetail()
        // The tap that found no ad asked for the next one.
        assertNotNull(AdmobManager.interstitialAdvertisement)
        val consent = UserMessagingPlatform.getConsentInformation(app)
        // Marking consent as not updated blocks ads, and the taps must still go through.
        ReflectionHelpers.setField(consent, "updated", false)
        threeTapsOpenTheDetail()
        ReflectionHelpers.setField(consent, "updated", true)
        // With a null interval, the taps still open the detail screen.
        AdmobManager.adUnits.interval = null
        threeTapsOpenTheDetail()
    }

    @Test
    fun downloadAllQueuesEveryHomeWallpaperIntoDownloads() {
        launchHome()
        // Index 1 is the options icon, the second of the header's two icons.
        headerIcons()[1].performClick()
        rule.onNodeWithText("Download All").performClick()
        assertEquals(FileDownloadActivity::class.java.name, nextStarted()?.component?.className)
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName)
        val items = runBlocking { BeeDownloader.allDownload.first() }
        // The queue follows the grid's order, one item per home wallpaper.
        assertEquals(home.wallpapers.value.map { it.title }, items.map { it.filename })
        waitFor { home.wallpapers.value.all { File(dir, it.title).exists() } }
        rule.onNodeWithText("Download All").assertDoesNotExist()
    }

    @Test
    fun drawerItemsOpenTheirScreensAndPages() {
        launchHome()
        // Each drawer label is paired with a check on the intent its tap starts.
        val checks = listOf<Pair<String, (Intent?) -> Unit>>(
            app.getString(R.string.categories) to {
                assertEquals(CategoriesActivity::class.java.name, it?.component?.className)
                assertEquals(home.categories, it!!.getParcelableArrayListExtra(CategoriesActivity.CATEGORIES_ITEM, Category::class.java))
            },
            app.getString(R.string.downloads) to { assertEquals(FileDownloadActivity::class.java.name, it?.component?.className) },
            app.getString(R.string.share_app) to {
                assertEquals(Intent.ACTION_SEND, it?.action)
                assertTrue(it!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))
            },
            app.getString(R.string.rate_on_playstore) to {
                assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"), it?.data)
            },
            app.getString(R.string.more_apps) to { assertEquals(Uri.parse(app.getString(R.string.more_app)), it?.data) },
            app.getString(R.string.privacy_policy) to { assertEquals(Uri.parse(app.getString(R.string.privacy_policy)), it?.data) },
        )
        for ((label, check) in checks) {
            headerIcons()[0].performClick()
            // The drawer entry is taken as the last node with the label, because the bottom bar
            // shows the same labels for categories and downloads.
            rule.onAllNodesWithText(label).onLast().assertIsDisplayed().performClick()
            check(nextStarted())
            // After each entry is opened, the drawer is closed again.
            rule.onAllNodesWithText(label).onLast().assertIsNotDisplayed()
        }
        // The drawer's back arrow closes it too.
        headerIcons()[0].performClick()
        val arrow = SemanticsMatcher("the drawer's 24dp arrow") { it.size.width == dp(24) }
        // The arrow is 24 dp wide like the options icon, so nodes carrying the app-name
        // description are excluded.
        rule.onNode(hasClickAction() and arrow and !hasContentDescription(appName)).performClick()
        rule.onAllNodesWithText(app.getString(R.string.share_app)).onLast().assertIsNotDisplayed()
    }

    @Test
    fun bottomBarOpensCategoriesAndDownloadsAndShowsTheBanner() {
        val scenario = launchHome()
        // The first node with each label is the bottom-bar item.
        rule.onAllNodesWithText(app.getString(R.string.categories)).onFirst().performClick()
        assertEquals(CategoriesActivity::class.java.name, nextStarted()?.component?.className)
        rule.onAllNodesWithText(app.getString(R.string.downloads)).onFirst().performClick()
        assertEquals(FileDownloadActivity::class.java.name, nextStarted()?.component?.className)
        scenario.onActivity { assertTrue(hasAdView(it.window.decorView)) }
    }

    @Test
    fun backClosesTheOpenDrawerThenLeavesTheApp() {
        val scenario = launchHome()
        headerIcons()[0].performClick()
        val share = rule.onAllNodesWithText(app.getString(R.string.share_app)).onLast()
        share.assertIsDisplayed()
        // The first back press only closes the drawer. The second one finishes the activity.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        share.assertIsNotDisplayed()
        scenario.onActivity {
            assertFalse(it.isFinishing)
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
    }

    @Test
    fun consentIsGatheredAndAdsStartOnce() {
        // The static flag is reset so this launch runs the ad start path again.
        ReflectionHelpers.getStaticField<AtomicBoolean>(AdmobManager::class.java, "isAdsInitialized").set(false)
        launchHome()
        // The application's registered lifecycle callbacks are read so the test can count
        // OpenAdManager instances.
        val callbacks = ReflectionHelpers.getField<List<Any>>(app, "mActivityLifecycleCallbacks")
        waitFor { callbacks.any { it is OpenAdManager } }
        // Consent's callback and the check after it both reach the start; only one goes on.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one OpenAdManager is registered, which shows that ads started only once.
        assertEquals(1, callbacks.count { it is OpenAdManager })
        assertNotNull(AdmobManager.interstitialAdvertisement)
    }

    @Test
    fun storageAccessIsAskedForOnce() {
        // All-files access is reported as denied, so the first launch asks for it.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        launchHome().close()
        val ask = nextStarted()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask?.action)
        // The request targets this app's own package.
        assertEquals(Uri.parse("package:${app.packageName}"), ask?.data)
        launchHome()
        // The second launch starts no intent, so the request is made only once.
        assertNull(nextStarted())
    }
}
