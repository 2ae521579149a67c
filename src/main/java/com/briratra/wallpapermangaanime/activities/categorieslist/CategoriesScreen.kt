/*
 * Shows a searchable list of wallpaper categories with Jetpack Compose and hands a gallery launch
 * intent back to the caller when a card is tapped. CategoryListScreen keeps the search text itself
 * and filters the given categories by name on every recomposition. It puts CategoryToolBar and
 * SearchBar in the first lazy item, then one CategoryItemView for each match. The caller owns
 * loadingCategory, so a card only reads "Loading... " after the caller stores the name passed to
 * setLoadingCategory and recomposes this screen with it. Back navigation goes to onBackPressed
 * from both the system back dispatcher and the toolbar arrow.
 */
package com.briratra.wallpapermangaanime.activities.categorieslist

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.categorieswallpaper.HandleBackPress
import com.briratra.wallpapermangaanime.activities.categorieswallpaper.WallpaperGalleryActivity
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.primaryText
import kotlinx.coroutines.launch

/**
 * Stateless apart from searchQuery: the categories, the loading name and every navigation step
 * come from the caller through parameters and callbacks.
 */
@Composable
fun CategoryListScreen(
    categories: ArrayList<Category>,
    loadingCategory: String?,
    setLoadingCategory: (String) -> Unit,
    onCardClick: (Intent) -> Unit,
    onBackPressed: () -> Unit,
    viewModel: CategoryViewModel
) {
    val coroutineScope = rememberCoroutineScope()
    // The query is held with remember, so it survives recomposition but resets to empty, showing
    // every category, when the composable leaves the composition or the activity is recreated.
    var searchQuery by remember { mutableStateOf("") }

    // Filter the categories based on the search query
    val filteredCategories = categories.filter { category ->
        category.name.contains(searchQuery, ignoreCase = true)
    }

    // Handle back press
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // The owner can be null when nothing provides one; the null dispatcher is then passed through
    // unchanged together with the same onBackPressed the toolbar uses.
    HandleBackPress(backDispatcherOwner?.onBackPressedDispatcher, onBackPressed)

    Scaffold(
        containerColor = primaryBackground
    ) {
        // Display a message when no categories match the search query
        if (filteredCategories.isEmpty()) {
            // This message sits outside the padded Box, so it does not get the Scaffold's inner
            // padding. For example, the query "zzz" with no matching names shows it while the list
            // below still holds only the toolbar and search bar.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)) {
                JJText(
                    text = "No categories found",
                    fontSize = 14,
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.Center)
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
        ) {
            LazyColumn() {
                // Toolbar and search bar share one item, so they scroll with the cards and stay
                // visible when nothing matches, which lets the user clear the query.
                item {
                    CategoryToolBar(onBackPressed = onBackPressed)
                    SearchBar(
                        query = searchQuery,
                        onQueryChanged = { searchQuery = it }
                    )
                }
                if (filteredCategories.isNotEmpty()) {
                    // Keys must be unique within a LazyColumn, so two categories with the same
                    // fileId throw at layout. The next line casts the context, which requires the
                    // screen to be hosted directly in a ComponentActivity.
                    items( filteredCategories, key = { it.fileId }) { category ->
                        val context = LocalContext.current as ComponentActivity
                        CategoryItemView(
                            category,
                            loadingCategory,
                            onClick = {
                                coroutineScope.launch {
                                    // The loading name is reported before the intent is built and
                                    // passed on, so the caller can relabel the card before or
                                    // while the gallery opens.
                                    setLoadingCategory(category.name)
                                    val intent = WallpaperGalleryActivity.launchIntent(context, category)
                                    onCardClick(intent) // Pass the intent to the callback
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}


@Composable
fun SearchBar(
    query: String,
    onQueryChanged: (String) -> Unit
) {
    // Controlled field: each keystroke only goes to onQueryChanged, and the displayed text changes
    // only when the caller passes the new query back in.
    TextField(
        value = query,
        onValueChange = onQueryChanged,
        modifier = Modifier
            .fillMaxWidth()
            .background(primaryBackground, RoundedCornerShape(8.dp))
            .padding(8.dp),
        placeholder = { JJText(text = "Search") },
    )
}

/**
 * Draws one clickable card with a cropped 120dp image, a tinted overlay and the category name
 * centred on top, and reports taps to onClick.
 */
@Composable
fun CategoryItemView(
    category: Category,
    loadingCategory: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current

     Box(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
         if (category.wallpapers.isNotEmpty()) {
             // The thumbnail comes from the wallpaper whose title sorts first. With titles "b" and
             // "a", "a" is used at width 500. The sort runs again on every recomposition.
             AsyncImage(
                 model = ImageRequest.Builder(context)
                     .data(category.wallpapers.sortedBy { it.title }[0].getThumbnailUrl(500))
                     .build(),
                 contentDescription = null,
                 modifier = Modifier
                     .fillMaxWidth()
                     .height(120.dp)
                     .clip(RoundedCornerShape(10.dp)),
                 placeholder = painterResource(id = R.drawable.placeholder),
                 contentScale = ContentScale.Crop
             )
         } else {
             // Show placeholder if wallpapers list is empty
             Image(
                 painter = painterResource(id = R.drawable.placeholder),
                 contentDescription = "Placeholder image",
                 modifier = Modifier
                     .fillMaxWidth()
                     .height(120.dp)
                     .clip(RoundedCornerShape(10.dp)),
                 contentScale = ContentScale.Crop
             )
         }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Blue.copy(alpha = 0.6f))
        )

        // The label matches by name, not fileId. With loadingCategory "Naruto", only cards named
        // exactly "Naruto" show "Loading... ", and null matches no card.
        JJText(
            text = if (category.name == loadingCategory) "Loading... " else category.name,
            style = JJTextStyle.BOLD,
            color = Color.White,
            fontSize = 18,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * Places a centred bold title with a back arrow at the start edge, and the arrow calls
 * onBackPressed directly.
 */
@Composable
fun CategoryToolBar(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Box(
        modifier
            .padding(horizontal = 20.dp, vertical = 20.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        JJText(
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16,
            style = JJTextStyle.BOLD,
            text = "Categories"
        )
        // The arrow's content description uses the app name string, not a back label.
        Icon(
            painter = painterResource(R.drawable.arrow_left),
            contentDescription = stringResource(R.string.app_name),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(end = 0.dp)
                .size(18.dp)
                .clickable {
                    onBackPressed()
                },
            tint = primaryText
        )
    }
}
