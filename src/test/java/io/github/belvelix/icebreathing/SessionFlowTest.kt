package io.github.belvelix.icebreathing

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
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
import org.junit.Rule
import org.junit.Test

class SessionFlowTest {
    @get:Rule
    val rule = createComposeRule()

    private fun slide(description: String, value: Float) =
        rule.onNodeWithContentDescription(description)
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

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
        val end = System.currentTimeMillis() + 30_000
        while (rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" never showed " + rule.onRoot().printToString() }
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(50)
        }
    }

    private fun startSession(rounds: Float, round1Secs: Float) {
        rule.setContent { IceBreathingApp() }
        slide("Rounds", rounds)
        slide("Hold time", round1Secs)
        rule.mainClock.autoAdvance = false
        start()
    }

    @Test
    fun twoRoundsFromBreathingToFinish() {
        startSession(2f, 5f)

        // Breathing: each exhale counts the next breath; pause and continue; finish early.
        waitForText("Round 1")
        waitForText("2")
        click("Pause")
        waitForText(StrRes.paused)
        click("Continue")
        rule.onNodeWithText(StrRes.paused).assertDoesNotExist()
        click("Finish")
        waitForText(StrRes.fullyin)

        // Round 1 has a hold time: a countdown that moves on by itself.
        waitForText(StrRes.holdbreath)
        rule.onNodeWithText("00:0", substring = true).assertExists()

        // The breath in and hold, then round 2.
        waitForText(StrRes.inhale)
        waitForText("00:15")
        waitForText(StrRes.exhale)
        waitForText("Round 2")

        // Round 2 has none: a count-up until its finish button.
        click("Finish")
        waitForText("Double-click to Finish")
        waitForText("00:02")
        click("Finish")
        waitForText(StrRes.inhale)
        click("Finish")

        waitForText(StrRes.awesome)
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("Round 1   :   00:04").assertExists()
        rule.onNodeWithText("Round 2   :   00:0", substring = true).assertExists()
        click("Back")
        waitForText("Start")
    }

    @Test
    fun backLeavesTheSessionAndTheNextStartsAfresh() {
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
        rule.onNodeWithText("Double-click to Finish").performTouchInput { doubleClick() }
        waitForText(StrRes.inhale)
        click("Back")
        waitForText("Start")

        slide("Rounds", 1f)
        start()
        waitForText("Round 1")
        click("Finish")
        waitForText("Double-click to Finish")
        click("Finish")
        waitForText(StrRes.inhale)
        click("Finish")

        waitForText(StrRes.awesome)
        rule.onAllNodesWithText("Round ", substring = true).assertCountEquals(1)
    }
}
