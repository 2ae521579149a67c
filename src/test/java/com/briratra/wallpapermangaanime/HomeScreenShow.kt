/*
 * Renders the launched home screen with native graphics so the decor view can be drawn into a real
 * bitmap. It waits for images to load, prints the screen's texts and the home model's lists, then
 * writes the picture to disk.
 */
package com.briratra.wallpapermangaanime

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): the app under Robolectric against the Drive stand-in serving the
 * sample tree, launched from the manifest's launcher entry. Prints what the home screen shows
 * and saves target/home.png. Not a test: surefire runs it only when named with -Dtest.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeScreenShow : AppTest() {
    @Test
    fun show() {
        val scenario = launchHome()
        // Give Coil time to bring the thumbnails in.
        repeat(30) {
            Thread.sleep(100)
            rule.waitForIdle()
        }
        // Uses the unmerged tree and a match-all matcher, so every text node is collected,
        // including those merged into parents.
        val texts = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .map { it.text }
        println("Home screen texts: $texts")
        println("Categories: ${home.categories.map { it.name }}")
        println("Wallpapers in the grid: ${home.wallpapers.value.map { it.title }}")
        println("Featured slides: ${home.featuredWallpapers.value.map { it.title }}")
        // The path is relative to the working directory the runner starts in.
        val file = File("target/home.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap is sized to the decor view, so the whole window is captured.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            // Robolectric draws nothing by itself, so Coil's cross-fades start at the first
            // draw here; the second one, a fade later, shows the thumbnails.
            view.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            view.draw(Canvas(bitmap))
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: ${file.absolutePath}")
    }
}
