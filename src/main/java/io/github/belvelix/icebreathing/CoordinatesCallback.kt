/*
 * A layout-coordinates callback that ignores every coordinates value it receives.
 */
package io.github.belvelix.icebreathing

import androidx.compose.ui.layout.LayoutCoordinates

object CoordinatesCallback : (LayoutCoordinates) -> Unit {
    override fun invoke(coords: LayoutCoordinates) {
        // no-op
    }
}
