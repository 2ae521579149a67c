/*
 * Shows one wallpaper category in a Compose gallery screen and hands the category back to the
 * caller when the user navigates back. The category arrives as a Serializable intent extra. If it
 * has no wallpapers, its images are fetched from its Drive folder by file id and shuffled before
 * rendering. WallpaperGalleryScreen gets that resolved category and the activity-scoped view
 * model, and the back callback returns the category as the result.
 */
package com.briratra.wallpapermangaanime.activities.categorieswallpaper

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels

import androidx.compose.material3.Surface

import com.briratra.wallpapermangaanime.ads.DriveUtility
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.themes.ApplicationTheme
import com.briratra.wallpapermangaanime.themes.primaryBackground

import java.io.Serializable

class WallpaperGalleryActivity : ComponentActivity() {
    private val viewModel by viewModels<WallpaperGalleryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // API 33 and later use the typed getter, older versions the deprecated untyped one; the
        // cast to Category throws if the extra is missing or of another type, so every launch must
        // supply it.
        var category = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                EXTRA_CATEGORY, Category::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_CATEGORY)
        }
            as Category)

        // No wallpapers were passed in: load the category's images from its Drive folder
        if (category.wallpapers.isEmpty()) {
            // A new Category is built that keeps the name and fileId and replaces only the
            // wallpaper list.
            category = Category(
                category.name,
                ArrayList<Wallpaper>(
                    DriveUtility
                        .retrieveImagesInFolder(category.fileId)
                        .asReversed()
                        .shuffled()
                ),
                category.fileId
            )
        }
        val wallpaperCategory = category
        setContent {
            ApplicationTheme {
                Surface(color = primaryBackground) {

                    WallpaperGalleryScreen(
                        categoryData = wallpaperCategory,
                        galleryViewModel = viewModel,
                        onNavigateBack = {
                            val intent = Intent().apply {
                                // The Parcelable cast selects that putExtra overload, so the
                                // caller must read the result extra as a Parcelable.
                                putExtra(
                                    EXTRA_CATEGORY,
                                    wallpaperCategory as Parcelable
                                )
                            }
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    )
                }
            }
        }
    }

    companion object {

        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun launch(context: Context, category: Category) {
            context.startActivity(WallpaperGalleryActivity::class.java, Bundle().apply {
                putSerializable(
                    EXTRA_CATEGORY,
                    category
                )
            })
        }

        fun launchIntent(context: Context, category: Category): Intent {
            return Intent(context, WallpaperGalleryActivity::class.java).apply {
                // The Serializable cast selects the overload that onCreate reads back.
                putExtra(EXTRA_CATEGORY, category as Serializable)
            }
        }
    }
}
