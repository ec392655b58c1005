package io.github.belvelix.icebreathing

data class ButtonClicked(
    val clicked: Boolean = false,
    val index: Int = -1
) {
    /**
     * A click with index == -1 counts as no click, and so does an unclicked value; both yield the
     * default ButtonClicked().
     */
    val validClick: ButtonClicked
        get() = if (clicked && index != -1)
            this
        else
            ButtonClicked()
}
