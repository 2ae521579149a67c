/*
 * Shows a one-item popup menu over a half-transparent black scrim while the caller's show flag is
 * true. The caller owns that flag. The menu itself is always expanded, and both dismissal and the
 * "Download All" click go straight back through the callbacks without hiding anything here. A
 * theme override scoped to the popup recolors and rounds it.
 */
package com.briratra.wallpapermangaanime.parts.menus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.secondaryBackground

@Composable
fun MainMenu(
    show: Boolean,
    offset: DpOffset,
    onDismissRequest: () -> Unit,
    onDownloadClick: () -> Unit
){
    // When show is false nothing is composed, so the scrim and the menu disappear together.
    if(show){
        // The scrim fills all available space so it dims everything behind the menu. TopStart pins
        // the menu's anchor box to the top-left corner, and the offset then shifts the popup from
        // there.
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.5f))
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ){
            // Because the override applies only inside this scope, the rest of the app keeps its
            // normal colors and shapes.
            MaterialTheme(
                colorScheme = MaterialTheme.colorScheme.copy(
                    surface = secondaryBackground // Change background color
                ),
                shapes = MaterialTheme.shapes.copy(
                    extraSmall = RoundedCornerShape(10.dp) // Adjust popup rounding
                )
            ){
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp, end = 2.dp)
                ){
                    DropdownMenu(
                        expanded = true,
                        onDismissRequest = onDismissRequest,
                        offset = offset
                    ){
                        DropdownMenuItem(
                            text = {
                                JJText(
                                    style = JJTextStyle.BOLD,
                                    text = "Download All",
                                    fontSize = 12
                                )
                            },
                            onClick = onDownloadClick,
                            modifier = Modifier
                                .padding(horizontal = 30.dp)
                        )
                    }
                }
            }
        }
    }
}
