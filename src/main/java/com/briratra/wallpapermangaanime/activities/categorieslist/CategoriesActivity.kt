/*
 * Shows a list of categories received as a parcelable extra and held in Compose state. Card clicks
 * launch another activity through a result launcher. When that activity returns RESULT_OK with a
 * Category extra, the entry with the same fileId is replaced in place. On back press, the possibly
 * updated list is returned to the caller under the same extra key.
 */
package com.briratra.wallpapermangaanime.activities.categorieslist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.briratra.wallpapermangaanime.activities.categorieswallpaper.WallpaperGalleryActivity
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.themes.ApplicationTheme
import com.briratra.wallpapermangaanime.themes.primaryBackground
import java.util.ArrayList

class CategoriesActivity : ComponentActivity() {
    companion object {
        /**
         * The same key is used both for the incoming list and for the list returned on back press.
         */
        const val CATEGORIES_ITEM = "CATEGORIES_ITEM"

        /**
         * Only builds the Intent. The list goes in as a Serializable-or-Parcelable extra under
         * CATEGORIES_ITEM, matching what onCreate reads.
         */
        fun launchIntent(context: Context, item: ArrayList<Category>) =
            Intent(context, CategoriesActivity::class.java)
                .putExtra(CATEGORIES_ITEM, item)

        fun start(context: Context, item: ArrayList<Category>) {
            val bundle = Bundle()
            bundle.putParcelableArrayList(CATEGORIES_ITEM, item)
            startActivity(
                context,
                CategoriesActivity::class.java,
                bundle
            )
        }
    }

    /**
     * Assigned in onCreate before setContent, so onCardClick never runs before it is initialized.
     */
    lateinit var startForResult: ActivityResultLauncher<Intent>

    /**
     * Stays null if the extra is missing, in which case the screen content is not drawn at all.
     */
    var categoryList: ArrayList<Category>? by mutableStateOf(null)
        private set

    val viewModel: CategoryViewModel by viewModels()

    /**
     * Set by the screen when a card starts loading, and reset to null whenever the launched
     * activity returns.
     */
    var loadingCategory: String? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // API 33 and later take the class-typed overload; older versions use the untyped one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            categoryList =
                intent.getParcelableArrayListExtra(CATEGORIES_ITEM, Category::class.java)
        } else {
            categoryList =
                intent.getParcelableArrayListExtra(CATEGORIES_ITEM)
        }

        // Registration has to happen in onCreate, before the activity is started, which is why
        // this is not done lazily on click.
        startForResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    val intentData = result.data
                    // Handle the Intent, if there is any
                    val categoryItem =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intentData?.getParcelableExtra(
                                WallpaperGalleryActivity.EXTRA_CATEGORY,
                                Category::class.java
                            )
                        } else {
                            intentData?.getParcelableExtra<Category>(WallpaperGalleryActivity.EXTRA_CATEGORY)
                        }

                    // This is null when the result has no data or no EXTRA_CATEGORY, and then the
                    // list is left unchanged.
                    categoryItem?.let {
                        replaceCategoryItem(categoryList, it)
                    }
                }
                // Runs for every result code, including cancellation, so the loading marker never
                // stays stuck.
                loadingCategory = null
            }

        setContent {
            ApplicationTheme {
                Surface(
                    modifier = Modifier.safeDrawingPadding(),
                    color = primaryBackground
                ) {
                    categoryList?.let { list ->
                        CategoryListScreen(
                            categories = list,
                            loadingCategory = loadingCategory,
                            setLoadingCategory = {
                                loadingCategory = it
                            },
                            onCardClick = {
                                startForResult.launch(it)
                            },
                            onBackPressed = {
                                val resultIntent = Intent().apply {
                                    // Sends the same list instance, including any replacements
                                    // made by result callbacks.
                                    putParcelableArrayListExtra(CATEGORIES_ITEM, categoryList)
                                }
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            },
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }

    /**
     * Mutates the list in place, and its return value is ignored by the caller. For example, with
     * [A(fileId 1), B(fileId 2)] and a new B' with fileId 2, index is 1 and the list becomes [A,
     * B']. When no fileId matches, index is -1 and nothing changes. With duplicate fileIds, only
     * the first match is replaced.
     */
    private fun replaceCategoryItem(
        categories: ArrayList<Category>?,
        newCategory: Category,
    ): ArrayList<Category>? {
        val index = categories?.indexOfFirst { category ->
            category.fileId == newCategory.fileId
        }

        // Check if the category was found
        if (categories != null && index != null && index != -1) {
            categories[index] = newCategory  // Replace the found category with the new one
        }

        return categories
    }
}
