/*
 * Names the phases of the breath in and hold that follows a round.
 */
package io.github.belvelix.icebreathing

/**
 * Phase of the breath in and hold: Stop before it starts, Inhale while held, Exhale at the end.
 */
enum class HoldState {
    Stop, Inhale, Exhale
}
