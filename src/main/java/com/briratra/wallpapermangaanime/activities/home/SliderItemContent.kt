/*
 * Renders one slider item chosen by index: it loads that wallpaper's thumbnail with Coil into a
 * full-width, 200 dp tall, cropped image, and reports the wallpaper through onClick when tapped.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.dtos.Wallpaper

internal class SliderItemContent(private val sliders: List<Wallpaper>, private val onClick: (Wallpaper) -> Unit) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within the sliders list, or this throws IndexOutOfBoundsException.
        val imageWallpaper = this.sliders[index]
        val context = LocalContext.current
        // The placeholder drawable shows while loading, and the loaded thumbnail fades in over it.
        val request = ImageRequest.Builder(context).placeholder(R.drawable.placeholder).crossfade(true).data(imageWallpaper.getThumbnailUrl(500)).build()
        // A null contentDescription makes accessibility services treat the image as decorative.
        AsyncImage(model = request, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.clickable(onClick = { onClick(imageWallpaper) }).fillMaxWidth().height(200.dp))
    }
}
