/*
 * Builds the bodies of the home bottom bar's two buttons from one private layout that stacks an
 * icon over its label. Each public value is a composable lambda that only picks the drawable and
 * the string.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.primaryText

/**
 * Content of the bottom bar's Categories button.
 */
internal val categoriesButtonContent: @Composable () -> Unit = {
    BottomBarButtonContent(R.drawable.categories, R.string.categories)
}

/**
 * Content of the bottom bar's Downloads button.
 */
internal val downloadsButtonContent: @Composable () -> Unit = {
    BottomBarButtonContent(R.drawable.download_filled, R.string.downloads)
}

@Composable
private fun BottomBarButtonContent(iconResId: Int, labelResId: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The description is null because the label below already names the button.
        Icon(
            painter = painterResource(id = iconResId),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = primaryText
        )
        // The label is 12sp, smaller than JJText's default of 14.
        JJText(text = stringResource(labelResId), fontSize = 12)
    }
}
