/*
 * A slider change callback that first stores the new float position in shared state, then passes
 * the current sliderSeconds value to onTimeChanged.
 */
package io.github.belvelix.icebreathing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class SliderChangeHandler(
    private val onTimeChanged: (Int) -> Unit,
    private val sliderValue: MutableState<Float>,
    private val sliderSeconds: State<Int>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        sliderValue.value = value
        onTimeChanged(sliderSeconds.value)
    }
}
