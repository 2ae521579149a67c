/*
 * Main screen. It configures the AdMob banner, interstitial and app-open units, asks for storage
 * write permission on older Android, and shows MainScreen. MainScreen gets a callback that
 * launches an intent for a result. When that activity returns, the category list it sends back
 * replaces the one held in MainViewModel.
 */
package com.briratra.wallpapermangaanime.activities.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.briratra.wallpapermangaanime.App
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.categorieslist.CategoriesActivity
import com.briratra.wallpapermangaanime.ads.AdmobManager
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.themes.ApplicationTheme
import com.briratra.wallpapermangaanime.themes.primaryBackground

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent, so the MainScreen callback never finds it
     * uninitialized.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>

    private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        initAdmob()
        // Storage write permission is only needed below Android 13
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Registered during onCreate, before the activity reaches STARTED, which
        // registerForActivityResult requires.
        startForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val mResult: ArrayList<Category>? =
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    // Android 13 and up use the typed overload. Older versions use the untyped
                    // overload, which is deprecated on newer API levels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data?.getParcelableArrayListExtra(
                            CategoriesActivity.CATEGORIES_ITEM,
                            Category::class.java
                        )
                    } else {
                        data?.getParcelableArrayListExtra(CategoriesActivity.CATEGORIES_ITEM)
                    }
                } else {
                    // A result other than OK keeps the current list, so a cancelled pick leaves
                    // the categories unchanged.
                    viewModel.categories
                }
            // A null list, from missing data or a missing extra, also leaves viewModel.categories
            // untouched.
            mResult?.apply {
                viewModel.categories = this
            }
        }
        setContent {
            ApplicationTheme {
                Surface(
                    modifier = Modifier.safeDrawingPadding(),
                    color = primaryBackground
                ) {
                    // The lambda receives the Intent to launch, and its result comes back through
                    // startForResult.
                    MainScreen({
                        startForResult.launch(it)
                    }, viewModel)
                }
            }
        }
    }

    /**
     * Ad unit ids and the interstitial interval are read from resources, and the app-open unit is
     * given App.instance.
     */
    private fun initAdmob() {
        AdmobManager.Builder(this)
            .setBannerAdUnit(getString(R.string.admob_banner))
            .setInterstitialAdUnit(
                getString(R.string.admob_interstitial),
                resources.getInteger(R.integer.interstitial_interval)
            )
            .setOpenAdUnit(getString(R.string.admob_app_open), App.instance)
            .configure()
    }

    /**
     * Initialized as a property, so registration happens at construction, before onCreate launches
     * it.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (!isGranted) {
                // A denial only shows a long toast, and the permission is not requested again.
                Toast.makeText(this, "Please grant permission", Toast.LENGTH_LONG).show()
            }
        }
}
