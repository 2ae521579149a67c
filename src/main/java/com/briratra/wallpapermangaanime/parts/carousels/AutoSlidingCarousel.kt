/*
 * Puts HorizontalPager and DotIndicator in one box, with the dots laid over the bottom edge of the
 * pages. One pager state feeds both, and a keyed effect drives the automatic slide.
 */
package com.briratra.wallpapermangaanime.parts.carousels

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * A pager of itemsCount pages with a dot for each. While autoSlide is on it moves to the next
 * page, wrapping round, every autoSlideDuration ms.
 */
@Composable
fun AutoSlidingCarousel(
    modifier: Modifier = Modifier,
    autoSlide: Boolean,
    autoSlideDuration: Long,
    itemsCount: Int,
    itemContent: @Composable (index: Int) -> Unit
) {
    val pagerState = rememberPagerState { itemsCount }
    // itemsCount must be above 0 here, since the next page is taken modulo itemsCount.
    if (autoSlide) {
        // Keyed on the settled page: currentPage already changes halfway through a slide, which
        // would cancel it there. A swipe by hand restarts the wait too.
        LaunchedEffect(pagerState.settledPage) {
            delay(autoSlideDuration)
            // Wraps round: with 3 pages settled on index 2, (2 + 1) % 3 is 0, which is the first
            // page.
            pagerState.animateScrollToPage((pagerState.settledPage + 1) % itemsCount)
        }
    }
    Box(modifier = modifier.fillMaxWidth()) {
        HorizontalPager(state = pagerState) { page -> itemContent(page) }
        // currentPage, unlike the effect's key, moves the dot while a swipe is still under way.
        DotIndicator(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            dotCount = itemsCount,
            currentIndex = pagerState.currentPage,
            dotDiameter = 8.dp
        )
    }
}
