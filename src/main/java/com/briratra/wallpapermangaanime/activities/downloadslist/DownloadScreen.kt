/*
 * Shows the downloads kept by BeeDownloader as a scrolling list of cards under a toolbar with a
 * back arrow, or a notice when there are none. DownloadScreen collects two flows from the
 * downloader: the live state of the transfer in progress, and the list of all download items. On
 * each composition it copies the live progress and status onto the list entry with the matching
 * filename, then draws that entry. DownloadItemView draws one card with a thumbnail, the filename,
 * the status and a progress bar. The card's single button takes both its label and its click
 * action from the same status string.
 */
package com.briratra.wallpapermangaanime.activities.downloadslist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.benkkstudios.downloader.BeeDownloader
import com.benkkstudios.downloader.database.DownloadItem
import com.briratra.wallpapermangaanime.R
import com.briratra.wallpapermangaanime.ext.finishActivity
import com.briratra.wallpapermangaanime.parts.extras.JJProgressBar
import com.briratra.wallpapermangaanime.themes.JJText
import com.briratra.wallpapermangaanime.themes.JJTextStyle
import com.briratra.wallpapermangaanime.themes.accent
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.primaryText
import com.briratra.wallpapermangaanime.themes.secondaryBackground

@Composable
fun DownloadScreen(viewModel: DownloadViewModel) {
    // Recomposes whenever the downloader reports a new state; only the state's item filename,
    // progress and status are read below.
    val downloadState by BeeDownloader.state().collectAsState()

    // Starts from an empty list until the flow first emits, so the empty notice at the bottom can
    // show for a moment before the stored downloads arrive.
    val downloadItems by BeeDownloader.allDownload.collectAsState(arrayListOf())

    Scaffold(
        containerColor = primaryBackground
    ) { paddingValues ->
        Box(modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()) {
            Column {
                DownloadToolBar()
                Column(modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())) {
                    // The index and the item refer to the same element, so the writes below change
                    // the very object handed to DownloadItemView.
                    for ((index, item) in downloadItems.withIndex()) {

                        // Entries are matched to the live state by filename alone. For example, if
                        // the state names "a.jpg" at progress 40, the entry "a.jpg" is given 40
                        // and the state's status. Every other entry keeps the values already
                        // stored on it.
                        if(downloadItems[index].filename == downloadState.item.filename) {
                            downloadItems[index].progress = downloadState.progress
                            downloadItems[index].status = downloadState.status
                        }
                        // Deleting tells the downloader, whose flow then emits the list without
                        // the item, and that takes the row away.
                        DownloadItemView(item = item,  onDeleted = {
                            BeeDownloader.delete(item)
                            downloadItems.remove(item)
                        })
                    }
                }
            }

            // Sits in the same Box as the list column and is centred over it, so it shows only
            // when the collected list has no entries.
            if(downloadItems.size == 0) {

                Box(modifier = Modifier
                    .height(200.dp)
                    .fillMaxWidth()
                    .align(alignment = Alignment.Center)) {

                    JJText(
                        modifier = Modifier
                            .padding(16.dp)
                            .align(alignment = Alignment.Center),
                        text = "You haven't downloaded any wallpaper",
                        fontSize = 14)
                }
            }
        }
    }
}

@Composable
fun DownloadToolBar() {
    // Taken from composition so the back arrow can close the hosting activity through
    // finishActivity.
    val context = LocalContext.current
    Box(modifier = Modifier
        .background(color = primaryBackground)
        .fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .size(22.dp)
                    .clickable { finishActivity(context) },
                tint = primaryText)
            Spacer(Modifier.width(20.dp))
            JJText(style = JJTextStyle.MEDIUM_ITALIC, text = "Download", fontSize = 16)
        }
    }
}



/**
 * Both the button label and the click action are chosen from item.status, compared as exact,
 * case-sensitive strings.
 */
@Composable
fun DownloadItemView(item: DownloadItem, onDeleted: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth()) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(secondaryBackground)
        ) {
            Row(
                modifier = Modifier
                    .padding(20.dp),
                verticalAlignment = Alignment.Top
            ) {

                val context = LocalContext.current
                // The placeholder drawable shows while the thumbnail loads, and the image fades in
                // once it arrives.
                val request = ImageRequest.Builder(context
                ).placeholder(R.drawable.placeholder)
                    .data(item.thumbnail
                    ).crossfade(true)
                    .build()

                // Cropped to fill a fixed 60 by 100 dp box, so thumbnails of any aspect ratio line
                // up in the same column.
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    modifier = Modifier
                        .width(60.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .height(100.dp),
                    contentScale = ContentScale.Crop
                )

                Spacer(Modifier.width(15.dp))

                Column() {
                    Spacer(Modifier.height(5.dp))

                    JJText(style = JJTextStyle.MEDIUM, text = item.filename, fontSize = 11)

                    JJText(style = JJTextStyle.REGULAR, text = item.status, fontSize = 11)

                    Spacer(Modifier.height(10.dp))

                    // Takes the item's progress as it stands after the copy from the live state in
                    // DownloadScreen.
                    JJProgressBar(
                        modifier = Modifier.height(15.dp),
                        progress = item.progress
                    )

                    Spacer(Modifier.height(10.dp))

                    Box(
                        modifier = Modifier
                            .align(alignment = Alignment.End)
                            .clip(RoundedCornerShape(5.dp))
                            .background(color = accent)
                            .clickable {
                                // Downloading and Queued call cancel() with no argument, not with
                                // this item. Cancelled and Failed are set back to Queued and
                                // passed to retry. Any other status, such as a finished download,
                                // falls through to onDeleted.
                                when(item.status)
                                {
                                    "Downloading" -> BeeDownloader.cancel()
                                    "Cancelled"-> {
                                        // Setting Queued before retry means a later click on this
                                        // same item object takes the cancel branch rather than
                                        // retrying again.
                                        item.status = "Queued"
                                        BeeDownloader.retry(item)
                                    }
                                    "Queued" -> BeeDownloader.cancel()
                                    "Failed" -> {
                                        item.status = "Queued"
                                        BeeDownloader.retry(item)
                                    }
                                    else -> onDeleted()
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {

                        Box(modifier = Modifier.padding(horizontal = 30.dp,vertical = 8.dp)) {
                            // Each label maps one to one onto the click branches above. A status
                            // added to one when must also be added to the other, or its label and
                            // its action would disagree.
                            val text = when(item.status)
                            {
                                "Downloading" -> "CANCEL"
                                "Queued"-> "CANCEL"
                                "Cancelled" -> "RETRY"
                                "Failed" -> "RETRY"
                                else -> "DELETE"
                            }
                            JJText(
                                style = JJTextStyle.REGULAR,
                                text = text,
                                color = Color.White,
                                fontSize = 11
                            )
                        }
                    }
                }
            }
        }
    }
}
