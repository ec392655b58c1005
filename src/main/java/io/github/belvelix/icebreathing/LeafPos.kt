/*
 * Names the six slots where leaves are drawn, five around a centre.
 */
package io.github.belvelix.icebreathing

/**
 * Slots of the leaves: five around the edge, clockwise from Top, and one in the centre.
 */
enum class LeafPos {
    Top, TopRight, BottomRight, BottomLeft, TopLeft, Center
}
