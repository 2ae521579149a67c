/*
 * Tests MainViewModel directly against small served trees. Folders whose names start with HOMEPAGE
 * feed the grid and the featured slides. The other folders become categories sorted by name, empty
 * ones included and loose files ignored. Two overlapping reloads are joined through the model's
 * scope before checking that nothing was duplicated and that new categories appear.
 */
package com.briratra.wallpapermangaanime

import androidx.lifecycle.viewModelScope
import com.briratra.wallpapermangaanime.activities.home.MainViewModel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class MainViewModelTest : AppTest() {
    /**
     * A model counts as loaded once its featured list is non-empty.
     */
    private fun loaded() = MainViewModel().also { model -> waitFor { model.featuredWallpapers.value.isNotEmpty() } }

    @Test
    fun homepageFoldersFeedTheHomeAndTheOthersAreSortedCategoriesWithoutDuplicatesOnReload() {
        val tree = treeOf(
            "anime-ori/HOMEPAGE/a.png", "anime-ori/HOMEPAGE/b.png", "anime-ori/HOMEPAGE/c.png",
            "anime-ori/HOMEPAGE-2/d.png", "anime-ori/HOMEPAGE-2/e.png", "anime-ori/HOMEPAGE-2/f.png",
            "anime-ori/b-second/g.png", "anime-ori/a-first/h.png", "anime-ori/c-empty/", "anime-ori/notes.txt",
        )
        serve(tree)
        val model = loaded()
        // Loose files and the HOMEPAGE folders do not become categories, while an empty folder
        // does.
        assertEquals(listOf("a-first", "b-second", "c-empty"), model.categories.map { it.name })
        assertEquals(setOf("a.png", "b.png", "c.png", "d.png", "e.png", "f.png"), model.wallpapers.value.map { it.title }.toSet())
        val featured = model.featuredWallpapers.value
        // Five distinct wallpapers are featured, all taken from the six grid items.
        assertEquals(5, featured.size)
        assertEquals(5, featured.distinct().size)
        assertTrue(model.wallpapers.value.containsAll(featured))

        val shown = model.categories
        File(tree, "anime-ori/d-new").mkdirs()
        // A second pull before the first reload ends; then every load the model started has ended.
        model.reloadWallpapers()
        model.reloadWallpapers()
        // Joining every child job of the model's scope waits for both reloads to end before the
        // checks run.
        runBlocking { model.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
        // Still six wallpapers after two reloads, so none were duplicated.
        assertEquals(6, model.wallpapers.value.size)
        assertEquals(listOf("a-first", "b-second", "c-empty", "d-new"), model.categories.map { it.name })
        // The list on screen was replaced, not changed under it.
        assertEquals(3, shown.size)
    }

    @Test
    fun fewerThanFiveHomepageImagesAreAllFeatured() {
        serve(treeOf("anime-ori/HOMEPAGE/a.png", "anime-ori/HOMEPAGE/b.png", "anime-ori/HOMEPAGE/c.png"))
        // With only three home images, all three are featured.
        assertEquals(3, loaded().featuredWallpapers.value.size)
    }
}
