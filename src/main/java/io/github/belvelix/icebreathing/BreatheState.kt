/*
 * Names the three phases one power breath can be in.
 */
package io.github.belvelix.icebreathing

/**
 * Phase of one power breath: Full after the inhale, Empty after the exhale, Paused while stopped.
 */
enum class BreatheState {
    Empty, Full, Paused
}
