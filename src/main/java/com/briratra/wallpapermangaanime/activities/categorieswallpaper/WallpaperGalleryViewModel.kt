/*
 * Declares the gallery's view model, which holds no state or logic.
 */
package com.briratra.wallpapermangaanime.activities.categorieswallpaper

import androidx.lifecycle.ViewModel

class WallpaperGalleryViewModel : ViewModel()
