/*
 * Shows the label "Round N" for the given round number in white 16sp text, using the caller's
 * modifier.
 */
package io.github.belvelix.icebreathing

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
fun RoundText(round: Int, mod: Modifier) {
    Text(
        text = "Round $round",
        modifier = mod,
        color = Color.White,
        fontSize = 16.sp
    )
}
