/*
 * An Int callback that discards every value passed to it.
 */
package io.github.belvelix.icebreathing

object IgnoreIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
        // no-op
    }
}
