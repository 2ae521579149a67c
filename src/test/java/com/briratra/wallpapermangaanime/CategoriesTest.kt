/*
 * Robolectric tests of the route from home through the category list and gallery to the detail
 * screen, and of the categories each screen returns. No screen starts by itself: a test reads the
 * intent with nextStarted, launches it for a result and drops the sender to STARTED. handBack then
 * delivers the result and resumes the sender, which is how categories reach home's view model.
 */
package com.briratra.wallpapermangaanime

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.briratra.wallpapermangaanime.activities.categorieslist.CategoriesActivity
import com.briratra.wallpapermangaanime.activities.categorieswallpaper.WallpaperGalleryActivity
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailActivity
import com.briratra.wallpapermangaanime.activities.home.MainActivity
import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class CategoriesTest : AppTest() {
    private lateinit var homeScreen: ActivityScenario<MainActivity>

    /** Home, then its bottom bar's Categories button; home stays behind, paused. */
    private fun openCategories(): Pair<Intent, ActivityScenario<CategoriesActivity>> {
        homeScreen = launchHome()
        rule.onAllNodesWithText(app.getString(R.string.categories)).onFirst().performClick()
        val intent = nextStarted()!!
        // Home drops to STARTED as if the new screen covered it, so only the list ends up resumed.
        homeScreen.moveToState(Lifecycle.State.STARTED)
        return intent to launch(intent, forResult = true)
    }

    private fun <A : Activity> ActivityScenario<A>.handBack(request: Intent, to: ActivityScenario<*>): Intent {
        // The screen must have finished with RESULT_OK before its data is delivered.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Delivers the result to the earlier screen as the system would, then resumes that screen
        // so it can react.
        to.onActivity { shadowOf(it).receiveResult(request, result.resultCode, result.resultData) }
        to.moveToState(Lifecycle.State.RESUMED)
        return result.resultData
    }

    /**
     * Goes through the dispatcher so the activity's own back callbacks run, as they would on a
     * back press.
     */
    private fun back(scenario: ActivityScenario<*>) =
        scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }

    @Test
    fun categoryListShowsSortedCategoriesAndItsArrowHandsTheListHome() {
        val (request, list) = openCategories()
        val names = listOf("Action", "Fantasy", "Romance")
        val shown = rule.onAllNodes(hasText("Action") or hasText("Fantasy") or hasText("Romance")).fetchSemanticsNodes()
        // Nodes come in screen order, so this checks that the list is sorted by name.
        assertEquals(names, shown.map { it.config[SemanticsProperties.Text][0].text })
        // The control described by the app name closes the list and returns the categories.
        rule.onNode(hasContentDescription(app.getString(R.string.app_name))).performClick()
        val data = list.handBack(request, homeScreen)
        val returned = data.getParcelableArrayListExtra(CategoriesActivity.CATEGORIES_ITEM, Category::class.java)!!
        assertEquals(names, returned.map { it.name })
        // Home's view model now holds equal categories, compared as data classes.
        assertEquals(home.categories, returned)
    }

    @Test
    fun searchIgnoresCaseAndSaysWhenNothingMatches() {
        openCategories()
        rule.onNode(hasSetTextAction()).performTextInput("FAN")
        rule.onNodeWithText("Fantasy").assertExists()
        rule.onNodeWithText("Action").assertDoesNotExist()
        rule.onNodeWithText("No categories found").assertDoesNotExist()
        // The text is added after the existing FAN, so the query becomes FANzzz and nothing
        // matches.
        rule.onNode(hasSetTextAction()).performTextInput("zzz")
        rule.onNodeWithText("No categories found").assertExists()
    }

    @Test
    fun galleryLoadsTheCategoryAndBackReplacesItsEntryUpToHome() {
        val (request, list) = openCategories()
        rule.onNodeWithText("Fantasy").performClick()
        // The list shows its loading message as soon as a category is tapped, before the gallery
        // is launched.
        rule.onNodeWithText("Loading...", substring = true).assertExists()
        val galleryRequest = nextStarted()!!
        list.moveToState(Lifecycle.State.STARTED)
        val gallery = launch<WallpaperGalleryActivity>(galleryRequest, forResult = true)
        // The sample tree's Fantasy folder holds three images.
        wallpaperCells().assertCountEquals(3)
        rule.onNodeWithText("No categories available").assertDoesNotExist()
        gallery.onActivity { assertTrue(hasAdView(it.window.decorView)) }
        wallpaperCells()[0].performClick()
        val opened = nextStarted()!!
        assertEquals(DetailActivity::class.java.name, opened.component?.className)
        // The detail screen received the tapped wallpaper, which its title shows to be one of the
        // Fantasy images.
        assertTrue(opened.getSerializableExtra(DetailActivity.WALLPAPER_ITEM, Wallpaper::class.java)!!.title.startsWith("fantasy-"))

        back(gallery)
        // Handing the gallery's result back clears the list's loading message.
        gallery.handBack(galleryRequest, list)
        rule.onNodeWithText("Loading...", substring = true).assertDoesNotExist()
        back(list)
        val categories = list.handBack(request, homeScreen)
            .getParcelableArrayListExtra(CategoriesActivity.CATEGORIES_ITEM, Category::class.java)!!
        // The category reaches home with its three wallpapers, both in the returned extra and in
        // the view model.
        assertEquals(3, categories.single { it.name == "Fantasy" }.wallpapers.size)
        assertEquals(3, home.categories.single { it.name == "Fantasy" }.wallpapers.size)
    }

    @Test
    fun returnedCategoryReplacesTheEntryWithItsFileIdOnly() {
        val (_, list) = openCategories()
        // The Action entry's real folder id, used below to match the returned category.
        val actionId = home.categories.single { it.name == "Action" }.fileId
        // The gallery opened from the Action card hands this category back.
        fun returnCategory(category: Category) {
            rule.onNodeWithText("Action").performClick()
            val galleryRequest = nextStarted()!!
            list.onActivity {
                // Category is both Parcelable and Serializable, so the cast picks one putExtra
                // overload; without it the call is ambiguous.
                val data = Intent().putExtra(WallpaperGalleryActivity.EXTRA_CATEGORY, category as Parcelable)
                shadowOf(it).receiveResult(galleryRequest, Activity.RESULT_OK, data)
            }
        }
        // Same name but an unknown fileId: nothing is replaced, and the list stays as it was.
        returnCategory(Category("Action", arrayListOf(), "unknown"))
        list.onActivity { assertEquals(listOf("Action", "Fantasy", "Romance"), it.categoryList!!.map { c -> c.name }) }
        // Matching fileId with a new name: the entry is replaced where it stood, so matching is by
        // fileId and not by name.
        returnCategory(Category("Renamed", arrayListOf(), actionId))
        list.onActivity { assertEquals(listOf("Renamed", "Fantasy", "Romance"), it.categoryList!!.map { c -> c.name }) }
    }

    @Test
    fun galleryOfAnEmptyFolderSaysSo() {
        // A copy, so adding the folder leaves the shared sample tree unchanged.
        val tree = copyOfSampleTree()
        File(tree, "anime-ori/Empty").mkdir()
        serve(tree)
        launchHome().moveToState(Lifecycle.State.STARTED)
        // The Drive client exists once the app has started, so the new folder's id can be looked
        // up directly.
        val empty = DriveUtility.retrieveSubfolders(DriveUtility.locateWallpaperFolder()!!).single { it.name == "Empty" }
        launch<WallpaperGalleryActivity>(WallpaperGalleryActivity.launchIntent(app, Category("Empty", arrayListOf(), empty.id)))
        rule.onNodeWithText("No categories available").assertExists()
        wallpaperCells().assertCountEquals(0)
    }
}
