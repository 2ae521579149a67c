/*
 * Six text style variants combining regular, medium or bold weight with optional italic.
 */
package com.briratra.wallpapermangaanime.themes

enum class JJTextStyle {
    REGULAR, MEDIUM_ITALIC, MEDIUM, BOLD, BOLD_ITALIC, REGULAR_ITALIC
}
