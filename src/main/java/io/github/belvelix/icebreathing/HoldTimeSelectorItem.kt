/*
 * Renders one outlined button of a hold-time grid for the item at a given index. Its look depends
 * on whether its index equals the shared selectedIndex state. The selected button gets a
 * secondary-colour border, a primary background and light grey content; the others get a primary
 * border, the background colour and secondary content. A click is handled by a
 * HoldTimeSelectorClick built from the index and the shared states, and the label comes from
 * HoldTimeSelectorButtonContent.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class HoldTimeSelectorItem(
    private val items: Array<Any>,
    private val selectedIndex: MutableState<Int>,
    private val lastClickedIndex: MutableState<ButtonClicked>,
    private val onSelected: (secs: Int) -> Unit,
    private val buttonSecs: SnapshotStateList<Int>,
    private val numRoundsSelected: Int
) {

    @Composable
    operator fun invoke(
        itemsScope: LazyGridItemScope,
        index: Int
    ) {
        // Each element of items must be an Int, or this cast throws ClassCastException. The index
        // must also lie within the array.
        val item = items[index] as Int
        // Remembering the handler, keyed on the two states, the callback and the index, reuses the
        // same click object across recompositions. A new one is built only when one of those keys
        // changes.
        OutlinedButton(
            onClick = remember(selectedIndex, lastClickedIndex, onSelected, index) {
                HoldTimeSelectorClick(index, selectedIndex, onSelected, lastClickedIndex)
            },
            modifier = Modifier.padding(horizontal = 2.dp, vertical = 1.dp),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(
                1.dp,
                if (selectedIndex.value == index) MaterialTheme.colors.secondary
                else
                    MaterialTheme.colors.primary
            ),
            colors = if (selectedIndex.value == index)
                ButtonDefaults.outlinedButtonColors(MaterialTheme.colors.primary, Color.LightGray)
            else
                ButtonDefaults.outlinedButtonColors(
                    MaterialTheme.colors.background,
                    MaterialTheme.colors.secondary
                ),
            content = {
            HoldTimeSelectorButtonContent(
                item,
                index,
                buttonSecs,
                numRoundsSelected,
                selectedIndex
            )(this) }
        )
    }
}
