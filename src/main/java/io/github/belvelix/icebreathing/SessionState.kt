/*
 * Lists the screens IceBreathingApp switches between, in the order one session visits them.
 */
package io.github.belvelix.icebreathing

/**
 * The screens of a session: Setup, then for each round Breathing, a hold (BreathHold counts down
 * to the round's time, Retention counts up) and BreatheInHold; Finish after the last round.
 */
enum class SessionState {
    Setup, Breathing, BreathHold, Retention, BreatheInHold, Finish
}
