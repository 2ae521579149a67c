/*
 * Wraps caller-supplied screen content in a modal navigation drawer that has a header row and six
 * fixed menu entries. Every entry first calls the optional onNavigateBack callback and then runs
 * its own action. Categories builds a CategoriesActivity intent from the category list and hands
 * it to onCategorySelected. Downloads starts its activity directly, and sharing, rating, the
 * developer page and the privacy policy are delegated to AppUtils. Open and closed state lives in
 * the caller's DrawerState; the drawer reacts to it and to swipe gestures.
 */
package com.briratra.wallpapermangaanime.parts.drawers

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.activities.categorieslist.CategoriesActivity
import com.briratra.wallpapermangaanime.activities.downloadslist.FileDownloadActivity
import com.briratra.wallpapermangaanime.dtos.Category
import com.briratra.wallpapermangaanime.ext.startActivity
import com.briratra.wallpapermangaanime.parts.extras.JJSpacers
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.primaryText
import com.briratra.wallpapermangaanime.themes.secondaryBackground
import com.briratra.wallpapermangaanime.utils.AppUtils
import java.util.ArrayList

/**
 * drawerState is owned by the caller, so closing the drawer after a tap depends on what the caller
 * puts in onNavigateBack. When onNavigateBack is null, the header arrow and the pre-action hook in
 * every entry do nothing. When drawerContent is null, the area behind the drawer stays empty.
 * onCategorySelected receives a ready-built Intent, and the caller decides how to launch it.
 */
@Composable
fun CustomDrawer(
    drawerState: DrawerState,
    categoryList: ArrayList<Category>,
    onCategorySelected: (Intent) -> Unit,
    onNavigateBack: (() -> Unit)? = null,
    drawerContent: (@Composable () -> Unit)? = null
) {
    // The context is read once here, during composition, because LocalContext.current may only be
    // read from composable scope. The onClick lambdas below are plain lambdas and use this
    // captured value instead.
    val context = LocalContext.current
    // Because gesturesEnabled is true, the user can swipe the drawer open or shut even when no
    // onNavigateBack callback closes it programmatically.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = true,
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier.requiredWidth(260.dp),
                drawerContainerColor = secondaryBackground,
                drawerContentColor = secondaryBackground
            ) {
                // This header row is not a NavigationDrawerItem, so it gets no item padding or
                // ripple. Spacing comes from the fixed 15.dp spacer and the text's 16.dp padding.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    JJSpacers(width = 15.dp)
                    // The back arrow has a null contentDescription, so accessibility services get
                    // no label for it. Its click only invokes onNavigateBack, which makes it inert
                    // when that callback is null.
                    Icon(
                        painter = painterResource(id = R.drawable.arrow_left),
                        contentDescription = null,
                        modifier = Modifier
                            .clickable(onClick = { onNavigateBack?.invoke() })
                            .size(24.dp),
                        tint = primaryText
                    )
                    JJText(
                        modifier = Modifier.padding(16.dp),
                        style = JJTextStyle.BOLD,
                        text = stringResource(id = R.string.app_name),
                        fontSize = 14
                    )
                }

                // The divider separates the header from the menu entries below it; the entries
                // follow one another with no dividers in between.
                HorizontalDivider()
                // onNavigateBack runs before the intent is built, so a caller that closes the
                // drawer there does so before the next screen is requested. The categoryList is
                // passed through to CategoriesActivity.launchIntent as given. Every entry sets
                // selected to false, so none is ever highlighted. The selected and unselected
                // container colours are both set to secondaryBackground.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        val intent = CategoriesActivity.launchIntent(
                            context,
                            categoryList
                        )
                        onCategorySelected(intent)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The icon's contentDescription repeats the label text, so screen
                            // readers may announce the entry name twice.
                            JJIcon(
                                drawableResId = R.drawable.categories,
                                contentDescription = stringResource(id = R.string.categories),
                                tint = primaryText
                            )
                            JJText(
                                text = stringResource(id = R.string.categories),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )

                // Unlike Categories, this entry launches its screen itself through the
                // startActivity extension on the captured context, with no callback to the caller.
                // The launch still happens only after onNavigateBack.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        context.startActivity(FileDownloadActivity::class.java)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            JJIcon(
                                drawableResId = R.drawable.download_filled,
                                contentDescription = stringResource(id = R.string.downloads),
                                tint = primaryText
                            )
                            JJText(
                                text = stringResource(id = R.string.downloads),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )

                // Sharing is handed to AppUtils.shareApplication with the captured context. The
                // icon is described with R.string.share, while the visible label uses
                // R.string.share_app.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        AppUtils.shareApplication(context)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            JJIcon(
                                drawableResId = R.drawable.share,
                                contentDescription = stringResource(id = R.string.share),
                                tint = primaryText
                            )

                            JJText(
                                text = stringResource(id = R.string.share_app),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )

                // AppUtils.promptAppRating receives the captured context after onNavigateBack has
                // run. The icon and label share the same string resource.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        AppUtils.promptAppRating(context)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            JJIcon(
                                drawableResId = R.drawable.rating_filled,
                                contentDescription = stringResource(id = R.string.rate_on_playstore),
                                tint = primaryText
                            )

                            JJText(
                                text = stringResource(id = R.string.rate_on_playstore),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )

                // This entry's icon is the app logo, described with R.string.app_name, while the
                // visible label uses R.string.more_apps. The click delegates to
                // AppUtils.openDeveloperPage.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        AppUtils.openDeveloperPage(context)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            JJIcon(
                                drawableResId = R.drawable.app_logo,
                                contentDescription = stringResource(id = R.string.app_name),
                                tint = primaryText
                            )

                            JJText(
                                text = stringResource(id = R.string.more_apps),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )

                // This is the last entry in the sheet. As with the others, it calls onNavigateBack
                // first and then delegates to AppUtils.openPrivacyPolicy with the captured
                // context.
                NavigationDrawerItem(
                    selected = false,
                    onClick = {
                        onNavigateBack?.invoke()
                        AppUtils.openPrivacyPolicy(context)
                    },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            JJIcon(
                                drawableResId = R.drawable.lock_filled,
                                contentDescription = stringResource(id = R.string.privacy_policy),
                                tint = primaryText
                            )

                            JJText(
                                text = stringResource(id = R.string.privacy_policy),
                                fontSize = 12
                            )
                        }
                    },
                    colors = NavigationDrawerItemDefaults.colors(
                        selectedContainerColor = secondaryBackground,
                        unselectedContainerColor = secondaryBackground
                    )
                )
            }
        }
    ) {
        // This is the main content slot that the drawer slides over. It is invoked on each
        // recomposition of the drawer, and a null value renders nothing.
        drawerContent?.invoke()
    }
}
