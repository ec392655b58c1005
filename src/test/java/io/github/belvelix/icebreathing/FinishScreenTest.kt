/*
 * Checks that the finish screen shows the breath total, the round count, the summed hold time as
 * minutes and seconds, and one formatted row per round. The hold times are 300, 300 and 5 s, so
 * the rows read 05:00, 05:00 and 00:05.
 */
package io.github.belvelix.icebreathing

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test

class FinishScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun showsRoundsTotalAndARowPerRound() {
        // 300 + 300 + 5 = 605 s: ten minutes keep both digits, five seconds drop the padding.
        val session = SessionData(3, mutableMapOf(1 to 300, 2 to 300, 3 to 5))
        rule.setContent { FinishScreen(session, NoOpAction, breathsFinished = 90) }

        rule.onNodeWithText("90").assertExists()
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("10").assertExists()
        rule.onNodeWithText("5").assertExists()
        // Exactly one row per round: three rounds give three texts containing "Round ".
        rule.onAllNodesWithText("Round ", substring = true).assertCountEquals(3)
        rule.onNodeWithText("Round 1   :   05:00").assertExists()
        rule.onNodeWithText("Round 2   :   05:00").assertExists()
        rule.onNodeWithText("Round 3   :   00:05").assertExists()
    }
}
