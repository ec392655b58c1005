/*
 * Reads and changes which hold-time button is selected, through Compose state that the caller
 * owns.
 */
package io.github.belvelix.icebreathing

import androidx.compose.runtime.MutableState

/** The index of the hold-time button that is selected now. */
fun holdTimeSelectorSelected(selectedIndexState: MutableState<Int>): Int = selectedIndexState.value

/**
 * A click on hold-time button [index]: it becomes the selected one, the click is recorded and the
 * selection is handed on.
 */
fun indexChanged(
    selectedIndexState: MutableState<Int>,
    onSelected: (Int) -> Unit,
    lastClickedIndexState: MutableState<ButtonClicked>,
    index: Int
) {
    // The selection and the recorded click are both set before onSelected runs, so the handler
    // runs with the state already showing index.
    selectedIndexState.value = index
    lastClickedIndexState.value = ButtonClicked(true, index)
    onSelected(index)
}
