/*
 * Base class for the app's Robolectric tests. Each test starts with DriveStubServer serving a file
 * tree, shared storage mounted and the interstitial counter reset. The helpers launch screens and
 * record them so closeScreens can close them all, read the intents the app sent, and wait on both
 * real time and the main looper. They also find wallpaper cells by their height and build file
 * trees for the server.
 */
package com.briratra.wallpapermangaanime

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.briratra.wallpapermangaanime.activities.home.MainActivity
import com.briratra.wallpapermangaanime.activities.home.MainViewModel
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.utils.Constant
import com.google.android.gms.ads.AdView
import drivestub.DriveStubServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import kotlin.io.path.createTempDirectory

/**
 * The app as Android runs it: App from the manifest, the Drive stand-in on the port that
 * service.json names, shared storage mounted, and screens started from the intents the app sends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
abstract class AppTest {
    /**
     * An empty rule starts no activity, so tests launch their own through ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startApp() {
        serve()
        ShadowEnvironment.addExternalDir("sdcard")
        // Objects outlive a test in Robolectric's sandbox; the counter starts at 0 with the app.
        Constant.INTERSTITIAL_COUNTER = 0
    }

    /**
     * The port is fixed, so the previous server is stopped before a new one binds it. A test may
     * call this again with its own tree.
     */
    fun serve(root: File = File("stubs/drive-sample")) {
        server?.stop()
        server = DriveStubServer.start(root, 18765)
    }

    /** Starts the launcher activity and waits for the home lists and the first interstitial. */
    fun launchHome(): ActivityScenario<MainActivity> {
        val scenario = launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        scenario.onActivity { home = ViewModelProvider(it)[MainViewModel::class.java] }
        // Waits up to 10 seconds for the featured list to fill and an interstitial to load, which
        // most tests rely on.
        rule.waitUntil(10_000) { home.featuredWallpapers.value.isNotEmpty() && AdmobManager.interstitialAdvertisement != null }
        return scenario
    }

    lateinit var home: MainViewModel

    /**
     * Pops the next intent the app passed to startActivity, or null if there is none; the activity
     * itself is not started.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Waits on the main looper's clock as well, which the app's delays and Coil's fades run on. */
    fun waitFor(condition: () -> Boolean) {
        // A wall-clock limit: each pass sleeps 20ms and advances the looper's clock 50ms. A
        // condition that is never met fails with IllegalStateException after about 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rule.waitForIdle()
        }
    }

    private val screens = mutableListOf<ActivityScenario<*>>()

    /**
     * launchActivityForResult keeps the screen's result for later checks. Every scenario is
     * recorded for closeScreens.
     */
    fun <A : Activity> launch(intent: Intent, forResult: Boolean = false): ActivityScenario<A> =
        (if (forResult) ActivityScenario.launchActivityForResult<A>(intent) else ActivityScenario.launch(intent))
            .also { screens += it }

    // Closed before the rule's last wait for idle, which the home slider's endless timer would keep busy.
    @After
    fun closeScreens() = screens.forEach { it.close() }

    /**
     * Converts dp to whole pixels, truncating; at density 1.5, dp(256) is 384.
     */
    fun dp(value: Int) = (value * app.resources.displayMetrics.density).toInt()

    /** The grid and gallery cells: clickable boxes of a 240dp image and 16dp of padding. */
    fun wallpaperCells() = rule.onAllNodes(hasClickAction() and SemanticsMatcher("a wallpaper cell") {
        it.size.height == dp(256)
    })

    /**
     * A depth-first search of the view tree for any AdView.
     */
    fun hasAdView(view: View): Boolean =
        view is AdView || (view is ViewGroup && (0 until view.childCount).any { hasAdView(view.getChildAt(it)) })

    /** A tree of the given paths: a .png is a sample image, a path ending in / a folder, anything else text. */
    fun treeOf(vararg paths: String): File = createTempDirectory().toFile().also { root ->
        for (path in paths) {
            val file = File(root, path)
            file.parentFile.mkdirs()
            when {
                path.endsWith("/") -> file.mkdirs()
                // Every png gets the bytes of the same sample image.
                path.endsWith(".png") -> File("stubs/drive-sample/anime-ori/HOMEPAGE/home-1.png").copyTo(file)
                else -> file.writeText(path)
            }
        }
    }

    fun copyOfSampleTree(): File = createTempDirectory().toFile().also { File("stubs/drive-sample").copyRecursively(it) }

    companion object {
        /**
         * Kept in the companion so the running server outlives each test instance and the next
         * serve can stop it.
         */
        private var server: DriveStubServer? = null
    }
}
