/*
 * Collects fixed screen texts; the tests wait for several of them, so changing one changes what
 * they match.
 */
package io.github.belvelix.icebreathing

object StrRes {
    const val fullyin = "Fully in"
    const val breatheout = "Breathe out"
    const val paused = "Paused"
    const val holdbreath = "Hold breath"
    const val inhale = "Inhale"
    const val exhale = "Exhale"
    const val awesome = "Awesome!"
    const val ufinished = "You finished"
    const val heldbreath = "You held your breath for"
    const val finish = "Done"
}
