/*
 * Renders a hold-time selector button's label as a column of two centered texts: the given value,
 * and the seconds stored at this button's index in buttonSecs, formatted by secondsAsStr. Both
 * texts show light gray when holdTimeSelectorSelected(selectedIndexState) equals this index.
 * Otherwise they use the theme's secondary color. Because buttonSecs is a snapshot list read
 * during composition, changing it updates the label.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class HoldTimeSelectorButtonContent(
    private val value: Int,
    private val index: Int,
    private val buttonSecs: SnapshotStateList<Int>,
    private val numRoundsSelected: Int,
    private val selectedIndexState : MutableState<Int>
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = value.toString(),
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .align(Alignment.CenterHorizontally),
                color = if (holdTimeSelectorSelected(selectedIndexState) == index) Color.LightGray else MaterialTheme.colors.secondary
            )
            // The index must lie within buttonSecs, or the lookup throws. The font drops from 12sp
            // to 10sp once more than four rounds are selected, so five rounds gives 10sp.
            Text(
                text = secondsAsStr(buttonSecs[index]),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = if (holdTimeSelectorSelected(selectedIndexState) == index) Color.LightGray else MaterialTheme.colors.secondary,
                fontSize = if (numRoundsSelected <= 4) 12.sp else 10.sp
            )
        }
    }
}
