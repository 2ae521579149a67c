/*
 * Gives every grid item it is applied to a span of spanCount columns, ignoring the span scope it
 * receives.
 */
package com.briratra.wallpapermangaanime.activities.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HeaderSpan(private val spanCount: Int) : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(item: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(spanCount)
    }
}
