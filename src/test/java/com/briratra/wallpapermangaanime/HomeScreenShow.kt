package com.briratra.wallpapermangaanime

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.briratra.wallpapermangaanime.activities.home.MainActivity
import com.briratra.wallpapermangaanime.activities.home.MainViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * The start command (README): the app under Robolectric against the Drive stand-in serving the
 * sample tree, launched from the manifest's launcher entry. Prints what the home screen shows
 * and saves target/home.png. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class HomeScreenShow {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun show() {
        TestDrive.serve()
        // A device has its shared storage mounted; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("sdcard")
        val app = ApplicationProvider.getApplicationContext<App>()
        org.robolectric.shadows.ShadowLog.stream = System.out
        coil.Coil.setImageLoader(coil.ImageLoader.Builder(app).logger(coil.util.DebugLogger()).build())
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<MainActivity>(launch).use { scenario ->
            lateinit var viewModel: MainViewModel
            scenario.onActivity { viewModel = ViewModelProvider(it)[MainViewModel::class.java] }
            rule.waitUntil(20_000) { viewModel.featuredWallpapers.value.isNotEmpty() }
            // Give Coil time to bring the thumbnails in.
            repeat(30) {
                Thread.sleep(100)
                rule.waitForIdle()
            }
            val texts = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
                .fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                .map { it.text }
            println("Home screen texts: $texts")
            println("Categories: ${viewModel.categories.map { it.name }}")
            println("Wallpapers in the grid: ${viewModel.wallpapers.value.map { it.title }}")
            println("Featured slides: ${viewModel.featuredWallpapers.value.map { it.title }}")
            val file = File("target/home.png")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                // Robolectric draws nothing by itself, so Coil's cross-fades start at the first
                // draw here; the second one, a fade later, shows the thumbnails.
                view.draw(Canvas(bitmap))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                view.draw(Canvas(bitmap))
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
