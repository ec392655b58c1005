/*
 * Shows the end-of-session summary: a congratulation, counts of breaths and rounds, the total
 * breath-hold time split into minute and second figures, and one row per recorded hold, with
 * buttons to go back or quit. The hold total is summed from the session's breathHoldTime map,
 * formatted once by secondsAsStr, then cut into the two figures shown in the minutes/seconds row.
 * Going back is delegated to the caller through clickedBack, while Done ends the whole process
 * with exitProcess(0).
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FinishScreen(thisSession: SessionData, clickedBack: () -> Unit, breathsFinished: Int = 0) {

    // Sums only the first numRounds values in the map's iteration order, starting from 0, so an
    // empty map or a numRounds of 0 gives 0, and a numRounds larger than the map takes every
    // value.
    val totalHold by remember { derivedStateOf { thisSession.breathHoldTime.values.take(thisSession.numRounds).fold(0) { acc, v -> acc + v }} }
    // remember without keys keeps the string built at first composition, so later changes to
    // totalHold do not reformat it; mins and secs both read this one string.
    val holdTime by remember { mutableStateOf( secondsAsStr(totalHold)) }
    val mins by remember { derivedStateOf {
        // Under 600 seconds the minute count has a single digit, so only the last character of the
        // text before the first colon is kept; 427 seconds is 7 minutes and shows as one digit.
        if (totalHold < 600) {
            holdTime.split(":").first().takeLast(1)
        } else {
            holdTime.split(":").first()
        }
    } }

    val secs by remember { derivedStateOf {
        // Seconds are trimmed the same way: when the remainder mod 60 is below 10, only the
        // field's last character is kept, so for 427 seconds (427 % 60 = 7) a single digit is
        // shown.
        if (totalHold % 60 < 10) {
            holdTime.split(":").last().takeLast(1)
        } else {
            holdTime.split(":").last()
        }
    } }

    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier.fillMaxSize()
    ) {

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shared styling for the summary, with labels at 24 sp and the highlighted figures at
            // 28 sp in the theme's secondary color.
            val textOpacity = 0.95f
            val labelSize = 24.sp
            val digitSize = 28.sp
            Text(
                text = StrRes.awesome,
                color = Color.White.copy(alpha = textOpacity),
                fontSize = 28.sp
            )
            Text(
                text = StrRes.ufinished,
                style = TextStyle(
                    color = Color.White.copy(alpha = textOpacity),
                    fontSize = 28.sp
                )
            )

            Spacer(modifier = Modifier.height(12.dp))

            // Reads as "<breaths> Breaths in <rounds> Rounds", and breathsFinished falls back to 0
            // when the caller omits it.
            Row {
                Text(
                    text = breathsFinished.toString(),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.secondary,
                    fontSize = digitSize
                )
                Text(
                    text = "Breaths in",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White.copy(alpha = textOpacity),
                    fontSize = labelSize
                )
                Text(
                    text = thisSession.numRounds.toString(),
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.secondary,
                    fontSize = digitSize
                )
                Text(
                    text = "Rounds",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White.copy(alpha = textOpacity),
                    fontSize = labelSize
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = StrRes.heldbreath,
                color = Color.White.copy(alpha = textOpacity),
                fontSize = labelSize
            )

            // The figures come from mins and secs above rather than from totalHold directly, so
            // they follow the trimming rules there.
            Row {
                Text(
                    text = mins,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.secondary,
                    fontSize = digitSize
                )
                Text(
                    text = "minutes",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White.copy(alpha = textOpacity),
                    fontSize = labelSize
                )
                Text(
                    text = secs,
                    modifier = Modifier.padding(horizontal = 8.dp),
                    color = MaterialTheme.colors.secondary,
                    fontSize = digitSize
                )
                Text(
                    text = "seconds",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White.copy(alpha = textOpacity),
                    fontSize = labelSize
                )
            }


            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(vertical = 12.dp, horizontal = 16.dp)
            ) {
                // Rows run from 1 to the number of map entries and look each round up by that
                // number, so keys are expected to be 1-based; a missing key shows 0 seconds, and
                // an empty map draws no rows. This count can differ from the numRounds used for
                // the total.
                for (roundNumber in 1..thisSession.breathHoldTime.keys.size) {
                    // Clipping before the background makes the primary-colored fill take the
                    // rounded shape, and the padding applied last sits inside it.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .background(color = MaterialTheme.colors.primary)
                            .padding(8.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "Round " + roundNumber.toString() + "   :   " + secondsAsStr(
                                thisSession.breathHoldTime.getOrDefault(roundNumber, 0)
                            ),
                            modifier = Modifier.padding(horizontal = 16.dp)
                        )
                    }
                    // Keeps an 8 dp gap below each round row so the rounded boxes do not touch.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }

        }

// return button
        BackButton(
            clickedBack, Modifier.align(Alignment.BottomStart).padding(8.dp),
            iconSize = 32.dp
        )

// "Done" button
        OutlinedButton(
            onClick = {
                kotlin.system.exitProcess(0)
            },
            modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
            shape = CircleShape,
            content = {
                HighlightedText(
                    text = StrRes.finish,
                    color = MaterialTheme.colors.secondary,
                    fontSize = 16.sp
                )
            }
        )
    }
}
