/*
 * Lets the user pick how many rounds to do and a hold time for each round before a session. The
 * rounds slider resizes the grid of round buttons. Clicking a button selects that round and moves
 * the hold slider to its stored time. Moving the hold slider writes back into buttonSecs at the
 * selected index. The round count and the times belong to the caller, so they persist between
 * visits, while the selection is local and starts again at round 1.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Also sets the size of the caller's buttonSecs and the top of the rounds slider.
 */
const val MAX_ROUNDS = 8
// The hold-time slider reaches from 0 (a count-up hold) to this many seconds, in 5 s steps.
const val MAX_HOLD_SECS = 300

/**
 * Sets up a session: the number of rounds, and each round's hold time on the hold-time grid.
 */
@Composable
fun SetupScreen(
    numRoundsSelected: MutableState<Int>,
    buttonSecs: SnapshotStateList<Int>,
    onStart: () -> Unit
) {
    // Index into buttonSecs, so round n is index n - 1.
    val selectedIndex = remember { mutableStateOf(0) }
    val lastClickedIndex = remember { mutableStateOf(ButtonClicked()) }
    // Starts from round 1's time, to match selectedIndex 0.
    val sliderValue = remember { mutableStateOf(buttonSecs[0].toFloat()) }
    // The slider's float rounded to whole seconds, recomputed only when sliderValue changes.
    val sliderSeconds = remember { derivedStateOf { sliderValue.value.roundToInt() } }
    // Remembered once, so every grid item and the rounds slider share one lambda. It looks up the
    // round's time at call time.
    val onSelected = remember { { index: Int -> sliderValue.value = buttonSecs[index].toFloat() } }
    val numRounds = numRoundsSelected.value
    // Round labels 1 to numRounds, rebuilt only when the count changes; 3 rounds give [1, 2, 3].
    val items = remember(numRounds) { Array<Any>(numRounds) { it + 1 } }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("$numRounds Rounds", color = MaterialTheme.colors.secondary)
        // steps = MAX_ROUNDS - 2 = 6 stops between the ends leaves the eight whole values 1 to 8.
        Slider(
            value = numRounds.toFloat(),
            onValueChange = {
                numRoundsSelected.value = it.roundToInt()
                if (selectedIndex.value >= numRoundsSelected.value) {
                    // If the selected round no longer exists, the last remaining round is selected
                    // and the hold slider follows its time. For example, round 5 selected and
                    // rounds cut to 3 selects index 2.
                    selectedIndex.value = numRoundsSelected.value - 1
                    onSelected(selectedIndex.value)
                }
            },
            valueRange = 1f..MAX_ROUNDS.toFloat(),
            steps = MAX_ROUNDS - 2,
            modifier = Modifier.semantics { contentDescription = "Rounds" }
        )

        // Four buttons per row, with the grid taking the height the other rows leave.
        LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.weight(1f)) {
            items(
                numRounds,
                HoldTimeSelectorItemKey({ _, item -> item }, items),
                HoldTimeSelectorItemSpan({ _, _ -> GridItemSpan(1) }, items),
                HoldTimeSelectorItemType(items)
            ) {
                // HoldTimeSelectorItem returns the item content, which is invoked here with the
                // grid item scope and the item index.
                HoldTimeSelectorItem(items, selectedIndex, lastClickedIndex, onSelected, buttonSecs, numRounds)(this, it)
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Shows, as a 1-based number, which round the hold slider edits.
            RoundText(selectedIndex.value + 1, Modifier.padding(end = 8.dp))
            // steps = 300 / 5 - 1 = 59 gives 60 intervals of 5 s, so the values are 0, 5, ...,
            // 300. Each change is stored at the round selected at that moment.
            Slider(
                value = sliderValue.value,
                onValueChange = SliderChangeHandler(
                    { secs -> buttonSecs[selectedIndex.value] = secs }, sliderValue, sliderSeconds
                ),
                valueRange = 0f..MAX_HOLD_SECS.toFloat(),
                steps = MAX_HOLD_SECS / 5 - 1,
                modifier = Modifier.semantics { contentDescription = "Hold time" }
            )
        }

        // Start passes nothing on; the caller builds the session from the shared state.
        Button(onClick = onStart) { Text("Start") }
    }
}
