/*
 * Draws a modal-style popup as a composable: a 320dp card centred over a full-screen tap area,
 * with an optional content slot inside the card and an optional row of buttons below it. A tap
 * that reaches the outer area calls the dismiss callback. The card consumes taps landing on it.
 * Each button's colours fall back to the theme's accent and primary text colours when its item
 * leaves them null.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.briratra.wallpapermangaanime.parts.extras.ButtonItem
import com.briratra.wallpapermangaanime.parts.extras.JJButton
import com.briratra.wallpapermangaanime.parts.extras.JJSpacers
import com.briratra.wallpapermangaanime.themes.accent
import com.briratra.wallpapermangaanime.themes.primaryBackground
import com.briratra.wallpapermangaanime.themes.primaryText

/**
 * If content is null the card still draws, empty. If buttons is null or empty the button row draws
 * with nothing in it. If onDismissRequest is null, outside taps have no effect.
 */
@Composable
fun BasePopup(
    buttons: List<ButtonItem>? = emptyList(),
    content: (@Composable () -> Unit)? = null,
    onDismissRequest: (() -> Unit)? = null
) {
    // Full-screen area; clicking outside the popup dismisses it
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = { onDismissRequest?.invoke() }),
        contentAlignment = Alignment.Center
    ) {
        // Dialog content container
        Column(
            modifier = Modifier
                .width(320.dp), // width of popup
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Content section
            Box(
                modifier = Modifier
                    // Swallow taps so they don't reach the dismiss area
                    .pointerInput(Unit) {
                        // The pointerInput key is the constant Unit, so this tap detector is set
                        // up once and never restarted on recomposition.
                        detectTapGestures(
                            onTap = {}
                        )
                    }
                    .fillMaxWidth()
                    .shadow(8.dp, RoundedCornerShape(16.dp))
                    .background(primaryBackground)
                    .clip(RoundedCornerShape(20.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The 25dp padding on every side leaves the content 270dp of the card's 320dp
                // width.
                Box (
                    modifier = Modifier.padding(25.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // With null content, the padding alone gives the card a height of 50dp.
                    content?.invoke()
                }
            }
            JJSpacers(5.dp)

            // Buttons row
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Every button gets weight 1f, so together they fill the row and split its width
                // equally. SpaceAround then has no leftover space to distribute.
                Row (
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null list skips this block. An empty list reaches the forEach below and
                    // draws nothing, so both cases give an empty row.
                    if (buttons != null) {
                        // A single button gets no side padding and spans the full 320dp width.
                        if (buttons.size == 1){
                            val btn = buttons[0];
                            // A null colour or text colour on the item uses the theme defaults.
                            val bgColor = btn.color ?: accent;
                            val textColor = btn.textColor ?: primaryText;
                            JJButton(
                                modifier = Modifier.weight(1f),
                                text = btn.text,
                                textColor = textColor,
                                borderRadius = 10.dp,
                                background = bgColor,
                                onClick = btn.onClick
                            )
                        }else{
                            // With several buttons, each takes an equal slot and pads 5dp inside
                            // it on each side. For two buttons, each slot is 160dp and each button
                            // 150dp, leaving a 10dp gap between them and 5dp at each edge.
                            buttons.forEach { btn ->
                                val textColor = btn.textColor ?: primaryText;
                                val bgColor = btn.color ?: accent;
                                JJButton(
                                    modifier = Modifier.padding(start = 5.dp, end = 5.dp)
                                        .weight(1f),
                                    text = btn.text,
                                    textColor = textColor,
                                    borderRadius = 10.dp,
                                    background = bgColor,
                                    onClick = btn.onClick
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
