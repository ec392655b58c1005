/*
 * Click handler for one selector button: invoking it hands its fixed index, both shared states and
 * onSelected to indexChanged.
 */
package io.github.belvelix.icebreathing

import androidx.compose.runtime.MutableState

class HoldTimeSelectorClick (
    private val index: Int,
    private val selectedIndexState : MutableState<Int>,
    private val onSelected : (Int) -> Unit,
    private val lastClickedIndexState : MutableState<ButtonClicked>
) : Function0<Unit> {

    override fun invoke() {
        indexChanged(selectedIndexState, onSelected, lastClickedIndexState, index)
    }
}
