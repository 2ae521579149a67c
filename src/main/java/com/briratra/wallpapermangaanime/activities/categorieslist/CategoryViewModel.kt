/*
 * Empty ViewModel handed to the category list screen, holding no state.
 */
package com.briratra.wallpapermangaanime.activities.categorieslist

import androidx.lifecycle.ViewModel

class CategoryViewModel : ViewModel() {
}
