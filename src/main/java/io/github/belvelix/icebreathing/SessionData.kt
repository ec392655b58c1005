package io.github.belvelix.icebreathing

/**
 * One session: its number of rounds and the seconds held in each round, keyed by the 1-based
 * round number.
 */
data class SessionData(
    val numRounds: Int,
    val breathHoldTime: MutableMap<Int, Int> = mutableMapOf()
)
