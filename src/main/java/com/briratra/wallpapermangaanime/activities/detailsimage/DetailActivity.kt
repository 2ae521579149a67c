/*
 * Shows the details screen for one wallpaper: start() puts the Wallpaper into the launch extras,
 * and onCreate reads it back and renders DetailScreens with the activity's view model.
 */
package com.briratra.wallpapermangaanime.activities.detailsimage

import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.Surface
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.themes.ApplicationTheme
import com.briratra.wallpapermangaanime.themes.primaryBackground

class DetailActivity : ComponentActivity()
{
    /**
     * viewModels() keeps this view model tied to the activity, so it survives configuration
     * changes.
     */
    private val viewModel: DetailViewModel by viewModels()

    companion object
    {
        const val WALLPAPER_ITEM = "WALLPAPER_ITEM"

        fun start(context: Context, wallpaperItem: Wallpaper)
        {
            startActivity(context, DetailActivity::class.java, Bundle().apply {
                // putSerializable only accepts Wallpaper because it is Serializable.
                putSerializable(WALLPAPER_ITEM, wallpaperItem)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // API 33 and above use the typed lookup; older versions use a safe cast, so a missing or
        // mistyped extra gives null.
        val wallpaperItem = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(WALLPAPER_ITEM, Wallpaper::class.java)
        } else {
            intent.getSerializableExtra(WALLPAPER_ITEM) as? Wallpaper
        })

        setContent {
            ApplicationTheme {
                Surface(
                    color = primaryBackground
                ) {
                    // With no wallpaper, only the empty background Surface is shown.
                    wallpaperItem?.let {
                        DetailScreens(
                            it,
                            viewModel
                        )
                    }
                }
            }
        }
    }
}
