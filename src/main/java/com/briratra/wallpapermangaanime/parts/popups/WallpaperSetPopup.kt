/*
 * Shows a full-width dialog that lets the user pick where a wallpaper goes and then reports
 * progress, switching its content on the value of DetailViewModel.stateWallpaperSet. In the
 * INITIAL state it offers four options, and a pick calls viewModel.setWallpaper with the context,
 * the wallpaper and the chosen WallpaperManager.WallpaperType. After that the dialog only reacts
 * to whatever state the view model emits next: IN_PROGRESS and DOWNLOADING show spinner cards, and
 * COMPLETED shows a success card. Dismissal always goes through the optional onDismiss, either
 * from the dialog's own dismiss request or from taps on the backdrop around the options and
 * success cards.
 */
package com.briratra.wallpapermangaanime.parts.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.detailsimage.DetailViewModel
import com.briratra.wallpapermangaanime.constants.WallpaperState
import com.briratra.wallpapermangaanime.dtos.Wallpaper
import com.briratra.wallpapermangaanime.parts.extras.JJSpacers
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.accent
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.secondaryText
import com.briratra.wallpapermangaanime.utils.WallpaperManager

/**
 * Entry point of the popup; the caller owns visibility through isVisible and must flip it off in
 * onDismiss, because nothing here hides the dialog by itself.
 */
@Composable
fun WallpaperSetPopup(
    isVisible: Boolean,
    viewModel: DetailViewModel,
    wallpaper: Wallpaper,
    onDismiss: (() -> Unit)? = null,
) {

    // Returning before the state is collected means a hidden popup neither builds a Dialog nor
    // subscribes to the view model's state.
    if (!isVisible) {
        return
    }

    val context = LocalContext.current
    // collectAsState turns the view model's state into Compose state, so every new value
    // recomposes the Dialog content below and swaps the card that is shown.
    val stateOfWallpaperSet = viewModel.stateWallpaperSet.collectAsState()
    // usePlatformDefaultWidth = false lets the content span the whole window, which the
    // fillMaxSize backdrops rely on to catch taps outside the card; a null onDismiss becomes an
    // empty lambda, so back presses and outside touches then do nothing.
    Dialog(
        onDismissRequest = onDismiss ?: {},
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Any state other than the four listed falls into the empty else branch, which leaves the
        // Dialog open with no visible content.
        when (stateOfWallpaperSet.value) {
            // The option callback closes over the current context and wallpaper, so the view model
            // receives them together with the WallpaperType the user tapped.
            WallpaperState.INITIAL -> WallpaperSetOptions(
                onDismiss = onDismiss,
                onOptionClick = { viewModel.setWallpaper(context, wallpaper, it) }
            )

            // This loading card has no click handler of its own, so while IN_PROGRESS only the
            // dialog's dismiss request can close the popup.
            WallpaperState.IN_PROGRESS -> WallpaperSetLoading()
            // onDismiss is passed through unchanged; when it is null, taps on the success backdrop
            // have no effect.
            WallpaperState.COMPLETED -> WallpaperSetSuccess(onDismiss)
            WallpaperState.DOWNLOADING -> WallpaperDownloadLoading()
            else -> {
            }
        }
    }

}

/**
 * Card shown after the wallpaper is set; the full-screen Box around it acts as a tappable backdrop
 * that closes the popup.
 */
@Composable
private fun WallpaperSetSuccess(
    onDismissRequest: (() -> Unit)? = null
) {
    Box(
        modifier = Modifier
            .clickable {
                // The null check makes a tap on the backdrop a no-op when no dismiss callback was
                // supplied.
                onDismissRequest?.let {
                    onDismissRequest()
                }
            }
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The fixed 320 dp width keeps the card the same size on any screen, with the backdrop
        // filling the rest.
        Column(
            modifier = Modifier.width(320.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Content area; taps inside are consumed so they don't dismiss the popup
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) {
                        // Keying pointerInput on Unit starts the tap detector once and keeps it
                        // across recompositions rather than restarting it.
                        detectTapGestures(onTap = {})
                    }
                    .clip(RoundedCornerShape(20.dp))
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .background(primaryBackground),
                contentAlignment = Alignment.Center
            ) {
                // The 25 dp padding sits inside the clipped background, so the text is inset from
                // the rounded edges.
                Box(
                    modifier = Modifier.padding(25.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Success Title
                        JJText(
                            text = stringResource(R.string.set_success_title),
                            style = JJTextStyle.BOLD,
                            fontSize = 15
                        )
                        // A 5 dp gap separates the bold title from the smaller secondary
                        // description.
                        JJSpacers(height = 5.dp)
                        // Success Description
                        JJText(
                            text = stringResource(R.string.set_success_description),
                            style = JJTextStyle.REGULAR,
                            color = secondaryText,
                            fontSize = 13
                        )
                    }
                }
            }

        }
    }
}

/**
 * Progress card for the IN_PROGRESS state: a centred spinner over a loading label on a rounded
 * background that wraps its content.
 */
@Composable
private fun WallpaperSetLoading(
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {

        // Because clip comes before wrapContentSize here, the rounded corners follow the size of
        // the padded content.
        Box(
            modifier = Modifier
                .clip(
                    RoundedCornerShape(20.dp)
                )
                .wrapContentSize()
                .background(primaryBackground),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // The 5 dp spacers at the top and bottom balance the column vertically around
                    // the spinner and label.
                    JJSpacers(height = 5.dp)
                    CircularProgressIndicator(color = accent)
                    JJSpacers(height = 20.dp)
                    JJText(
                        text = stringResource(R.string.set_wallpaper_loading),
                        textAlign = TextAlign.Center,
                        style = JJTextStyle.MEDIUM,
                        fontSize = 14
                    )
                    JJSpacers(height = 5.dp)
                }

            }
        }
    }
}

/**
 * Progress card for the DOWNLOADING state; it matches WallpaperSetLoading in layout and differs
 * only in the label string resource.
 */
@Composable
private fun WallpaperDownloadLoading(
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Unlike the loading card, wrapContentSize is applied before clip here, which gives the
        // same rounded card around the padded content.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .clip(RoundedCornerShape(20.dp))
                .background(primaryBackground),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    JJSpacers(height = 5.dp)
                    CircularProgressIndicator(color = accent)
                    JJSpacers(height = 20.dp)
                    JJText(
                        text = stringResource(R.string.download_hd_image),
                        textAlign = TextAlign.Center,
                        style = JJTextStyle.MEDIUM,
                        fontSize = 14
                    )
                    JJSpacers(height = 5.dp)
                }

            }
        }
    }
}


/* ========================================
COMPONENTS
========================================
 */

@Composable
private fun WallpaperSetOptionButton(
    text: String,
    icon: Int,
    onClick: () -> Unit
) {
    // Pill-shaped accent button; clip comes before background and clickable, so both the fill and
    // the click ripple keep the 50 dp rounded outline.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50.dp))
            .background(accent)
            .fillMaxWidth()
            .clickable {
                // onClick is the lambda the caller passes, here one that maps the tapped button to
                // a WallpaperType.
                onClick.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .padding(
                    horizontal = 20.dp,
                    vertical = 12.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The drawable is always tinted white to contrast with the accent fill, and every
                // button reuses the app name string as its content description.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = stringResource(R.string.app_name),
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp),
                    tint = Color.White
                )
                JJSpacers(width = 10.dp)
                JJText(
                    text = text,
                    style = JJTextStyle.MEDIUM,
                    color = Color.White,
                    fontSize = 13
                )
            }
        }
    }
}

/**
 * Option card for the INITIAL state; onOptionClick receives the WallpaperType of the button
 * tapped, and taps on the surrounding backdrop call onDismiss when it is non-null.
 */
@Composable
private fun WallpaperSetOptions(
    onDismiss: (() -> Unit)? = null,
    onOptionClick: (WallpaperManager.WallpaperType) -> Unit
) {
    Box(
        modifier = Modifier
            .clickable {
                onDismiss?.let {
                    onDismiss()
                }
            }
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(320.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Content area; taps inside are consumed so they don't dismiss the popup
            Box(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // The empty tap detector is the first modifier, so taps anywhere in the
                        // card, including its padding, are consumed before they reach the
                        // backdrop's clickable.
                        detectTapGestures(onTap = {})
                    }
                    .fillMaxWidth()
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(20.dp))
                    .background(primaryBackground),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier.padding(25.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The heading and button labels are literal strings rather than string
                        // resources like the other cards use, so they are not localised.
                        JJText(
                            text = "Set Wallpaper to :",
                            style = JJTextStyle.BOLD,
                            fontSize = 14
                        )
                        // A 20 dp gap follows the heading, and each button is then separated by 10
                        // dp.
                        JJSpacers(height = 20.dp)
                        WallpaperSetOptionButton(
                            icon = R.drawable.homescreen,
                            text = "Home Screen",
                        ) {
                            // call home screen function
                            onOptionClick(WallpaperManager.WallpaperType.HOME_SCREEN)
                        }
                        JJSpacers(height = 10.dp)
                        WallpaperSetOptionButton(
                            icon = R.drawable.lockscreen,
                            text = "Lock Screen",
                        ) {
                            // call lock screen function
                            onOptionClick(WallpaperManager.WallpaperType.LOCK_SCREEN)
                        }
                        JJSpacers(height = 10.dp)
                        WallpaperSetOptionButton(
                            icon = R.drawable.bothscreen,
                            text = "Both Screens",
                        ) {
                            // call both screen function
                            onOptionClick(WallpaperManager.WallpaperType.BOTH_SCREENS)
                        }
                        JJSpacers(height = 10.dp)
                        WallpaperSetOptionButton(
                            icon = R.drawable.app,
                            text = "With Default App",
                        ) {
                            // DEFAULT_SETTING is passed for the "With Default App" option; the
                            // four buttons map one to one onto the four WallpaperType values used
                            // here.
                            onOptionClick(WallpaperManager.WallpaperType.DEFAULT_SETTING)
                        }
                    }
                }
            }

        }
    }
}
