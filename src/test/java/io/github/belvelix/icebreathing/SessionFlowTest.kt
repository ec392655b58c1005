/*
 * Drives whole sessions through IceBreathingApp at density 2, clicking buttons by content
 * description and waiting for screen texts. One test runs two rounds, a countdown hold and then a
 * count-up hold, and checks layout, timers and the finish summary. The other leaves a session by
 * Back and checks that the next session starts with fresh data. After Start the test clock is
 * manual, so animations move only when the helpers advance it.
 */
package io.github.belvelix.icebreathing

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.unit.Density
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import kotlin.math.min

class SessionFlowTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Sets a slider through its semantics action rather than a drag; slide("Rounds", 2f) picks two
     * rounds.
     */
    private fun slide(description: String, value: Float) =
        rule.onNodeWithContentDescription(description)
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    /**
     * 100 ms of test clock after each click lets the next screen compose before the next lookup.
     */
    private fun click(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        rule.mainClock.advanceTimeBy(100)
    }

    private fun start() {
        rule.onNodeWithText("Start").performClick()
        rule.mainClock.advanceTimeBy(100)
    }

    // The animations run on the test clock and the holds' timers in real time: advance both.
    private fun waitForText(text: String) {
        // Gives up after 30 s of wall time and prints the semantics tree, to show which screen was
        // reached instead.
        val end = System.currentTimeMillis() + 30_000
        while (rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" never showed " + rule.onRoot().printToString() }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
        }
    }

    // The screens size themselves from the window's pixels. At density 2 the count still sits on
    // the leaves' centre circle, a third of a 5.6th of the shorter side above the middle, and a
    // ring still fits the shorter side.
    private fun assertOnCentreCircle(text: SemanticsNodeInteraction) {
        val root = rule.onRoot().fetchSemanticsNode().size
        val y = text.fetchSemanticsNode().boundsInRoot.center.y
        // For a 960 x 1520 px root the expected centre is 760 - 960 / 5.6 / 3 ≈ 702.9 px, and the
        // check allows 2 px either way.
        assertEquals(root.height / 2f - min(root.width, root.height) / 5.6f / 3, y, 2f)
    }

    private fun assertRingFits() {
        val root = rule.onRoot().fetchSemanticsNode().size
        // The ring is the node carrying progress range info, and onNode requires it to be the only
        // such node on screen.
        val ring = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        assertTrue(ring.fetchSemanticsNode().boundsInRoot.width <= min(root.width, root.height))
    }

    // As on a HiDPI screen
    private fun startSession(rounds: Float, round1Secs: Float) {
        rule.setContent { CompositionLocalProvider(LocalDensity provides Density(2f)) { IceBreathingApp() } }
        slide("Rounds", rounds)
        slide("Hold time", round1Secs)
        // From here on, animations move only in the helpers' advanceTimeBy steps.
        rule.mainClock.autoAdvance = false
        start()
    }

    @Test
    fun twoRoundsFromBreathingToFinish() {
        // Two rounds: round 1 holds for 5 s, and round 2 keeps 0 and so counts up.
        startSession(2f, 5f)

        // Breathing: each exhale counts the next breath; pause and continue; finish early.
        waitForText("Round 1")
        assertOnCentreCircle(rule.onNodeWithText("1"))
        // Text 2 appears once the first exhale has counted the second breath.
        waitForText("2")
        click("Pause")
        waitForText(StrRes.paused)
        click("Continue")
        rule.onNodeWithText(StrRes.paused).assertDoesNotExist()
        // After Finish the current breath still plays out before the round ends.
        click("Finish")
        waitForText(StrRes.fullyin)

        // Round 1 has a hold time: a countdown that moves on by itself.
        waitForText(StrRes.holdbreath)
        // A 5 s countdown stays between 00:05 and 00:00, so only the prefix is checked.
        rule.onNodeWithText("00:0", substring = true).assertExists()
        assertRingFits()

        // The breath in and hold, then round 2.
        waitForText(StrRes.inhale)
        // Waits through the breath in and hold until its timer shows 00:15.
        waitForText("00:15")
        assertRingFits()
        waitForText(StrRes.exhale)
        waitForText("Round 2")

        // Round 2 has none: a count-up until its finish button.
        click("Finish")
        // Round 2's hold time is 0, so after Breathing comes the count-up hold with its
        // double-click target.
        waitForText("Double-click to Finish")
        waitForText("00:02")
        assertOnCentreCircle(rule.onNodeWithText("00:0", substring = true))
        // A single click on Finish ends the count-up, and Finish on the breath-in screen goes on
        // to the summary.
        click("Finish")
        waitForText(StrRes.inhale)
        click("Finish")

        waitForText(StrRes.awesome)
        // 3 breaths: round 1 finished during breath 2 and round 2 during breath 1, so 2 + 1.
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("Round 1   :   00:05").assertExists()
        // The count-up ran a few seconds past 00:02, so only the prefix is fixed.
        rule.onNodeWithText("Round 2   :   00:0", substring = true).assertExists()
        click("Back")
        waitForText("Start")

        // Each hold screen's timer ends with its screen.
        val end = System.currentTimeMillis() + 5_000
        // Polls for live threads named "timer" for up to 5 s, advancing the clock so the screens
        // can finish.
        while (Thread.getAllStackTraces().keys.any { it.name == "timer" }) {
            check(System.currentTimeMillis() < end) { "a hold screen's timer outlived it" }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
        }
    }

    @Test
    fun backLeavesTheSessionAndTheNextStartsAfresh() {
        // Both rounds count up: round 1 is set to 0 s and round 2 keeps its 0.
        startSession(2f, 0f)
        click("Finish")
        waitForText("Double-click to Finish")
        click("Finish")
        waitForText(StrRes.inhale)
        click("Finish")
        // Round 2's count-up ends by a double-click; its time is recorded before Back.
        waitForText("Round 2")
        click("Finish")
        waitForText("Double-click to Finish")
        // The count-up is ended by its double-click target this time, not by the Finish button.
        rule.onNodeWithText("Double-click to Finish").assertIsDisplayed().performTouchInput { doubleClick() }
        waitForText(StrRes.inhale)
        click("Back")
        waitForText("Start")

        // A second session with 1 round. Start builds a new SessionData, so only one row may
        // appear.
        slide("Rounds", 1f)
        start()
        waitForText("Round 1")
        click("Finish")
        waitForText("Double-click to Finish")
        click("Finish")
        waitForText(StrRes.inhale)
        click("Finish")

        waitForText(StrRes.awesome)
        // Only round 1 is listed, because the round-2 time recorded before Back went with the old
        // session.
        rule.onAllNodesWithText("Round ", substring = true).assertCountEquals(1)
    }
}
