/*
 * Top-level theme colours given as ARGB; declared var, so any code can reassign them.
 */
package com.briratra.wallpapermangaanime.themes

import androidx.compose.ui.graphics.Color

var primaryText = Color(0xFFFFFFFF)
var secondaryText = Color(0xFFB8B8B8)
var primaryBackground = Color(0xFF1C1C1C)
var secondaryBackground = Color(0xFF252525)
var accent = Color(0xFF63C0DE)
