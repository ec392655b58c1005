/*
 * A parameterless callback whose invocation does nothing, usable as a default action.
 */
package io.github.belvelix.icebreathing

object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
