/*
 * Click handler that builds the categories screen launch intent and gives it to onCategoryClick
 * instead of starting it.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.content.Context
import android.content.Intent

import com.briratra.wallpapermangaanime.activities.categorieslist.CategoriesActivity

internal class OpenCategoriesAction(private val context: Context, private val viewModel: MainViewModel, private val onCategoryClick: (Intent) -> Unit) : () -> Unit {
    override fun invoke() {
        // The categories list is read from the view model on each click, not at construction.
        onCategoryClick(CategoriesActivity.launchIntent(this.context, this.viewModel.categories))
    }
}
