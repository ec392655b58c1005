package io.github.belvelix.icebreathing

data class ButtonClicked(
    val clicked: Boolean = false,
    val i: Int = -1
) {
    /**
     * A click with i == -1 counts as no click, and so does an unclicked value; both yield the
     * default ButtonClicked().
     */
    val backingField: ButtonClicked
        get() = if (clicked && i != -1)
            this
        else
            ButtonClicked()
}
