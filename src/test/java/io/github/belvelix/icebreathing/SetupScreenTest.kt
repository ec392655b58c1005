/*
 * Tests the setup screen through the whole app, and the click helper on its own. The rounds slider
 * resizes the round grid, and selecting a round ties the hold slider to that round's stored time.
 * Start leaves setup for round 1, and a hold-time click selects its index, records it and hands it
 * on.
 */
package io.github.belvelix.icebreathing

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertRangeInfoEquals
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class SetupScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private fun holdSlider() = rule.onNodeWithContentDescription("Hold time")

    private fun slide(description: String, value: Float) =
        rule.onNodeWithContentDescription(description)
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }

    @Test
    fun roundsSelectSlideAndStart() {
        rule.setContent { IceBreathingApp() }

        slide("Rounds", 5f)
        // Raising the count to 5 rounds adds a button labelled 5.
        rule.onNodeWithText("5").assertExists()
        slide("Rounds", 3f)
        rule.onNodeWithText("3 Rounds").assertExists()
        // Cutting back to 3 removes button 4 again.
        rule.onNodeWithText("4").assertDoesNotExist()

        rule.onNodeWithText("2").performClick()
        rule.onNodeWithText("Round 2").assertExists()
        slide("Hold time", 45f)
        rule.onNodeWithText("00:45").assertExists()
        // Only round 2 has 45 s; the other two rounds keep 00:00.
        rule.onAllNodesWithText("00:00").assertCountEquals(2)

        // Selecting another round moves the slider to that round's time.
        rule.onNodeWithText("1").performClick()
        // Range info is value, range and steps: 0 s for round 1, over 0 to 300 in 59 steps.
        holdSlider().assertRangeInfoEquals(ProgressBarRangeInfo(0f, 0f..300f, 59))
        rule.onNodeWithText("2").performClick()
        holdSlider().assertRangeInfoEquals(ProgressBarRangeInfo(45f, 0f..300f, 59))

        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Start").performClick()
        rule.mainClock.advanceTimeBy(100)
        rule.onNodeWithText("Start").assertDoesNotExist()
        rule.onNodeWithText("Round 1").assertExists()
    }

    @Test
    fun clickSelectsItsButtonAndRecordsTheClick() {
        val selected = mutableStateOf(0)
        val lastClicked = mutableStateOf(ButtonClicked())
        var handedOn = -1
        // HoldTimeSelectorClick builds the click action, which is invoked at once outside any
        // composition.
        HoldTimeSelectorClick(2, selected, { handedOn = it }, lastClicked)()

        assertEquals(2, selected.value)
        assertEquals(2, handedOn)
        assertEquals(ButtonClicked(true, 2), lastClicked.value.validClick)
    }
}
