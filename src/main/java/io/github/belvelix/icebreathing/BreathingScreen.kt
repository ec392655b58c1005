/*
 * Runs one round of power breaths. breatheCanvas animates each breath and calls onFinishBreath
 * after every exhale, and that callback either counts one more breath or hands the total to the
 * caller. The pause, continue and finish buttons only change state that is passed into the canvas,
 * so the round ends only at an exhale.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

// Power breaths in each round
const val BREATHS_PER_ROUND = 30
// Length of one inhale, and of one exhale, in ms
const val ANIM_SPEED = 2000

/**
 * The power breaths of one round. Counts each breath after its exhale, up to BREATHS_PER_ROUND;
 * the finish button makes the current breath the final one. Hands on the breaths taken.
 */
@Composable
fun BreathingScreen(
    winsize: IntSize,
    round: Int,
    onFinishBreathing: (breaths: Int) -> Unit,
    clickedBack: () -> Unit
) {
    // Starts at 1 because the breath being animated already counts. After each exhale it rises by
    // one, so the 30th exhale hands on 30.
    var currBreaths by remember { mutableStateOf(1) }
    var breathPaused by remember { mutableStateOf(false) }
    // Nothing on this screen clears it once set. The next exhale then ends the round with the
    // breaths counted so far, so finishing during breath 7 hands on 7.
    var finishClicked by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        breatheCanvas(
            winsize = winsize,
            currBreaths = currBreaths, totalBreaths = BREATHS_PER_ROUND,
            onFinishBreath = {
                if (finishClicked || currBreaths >= BREATHS_PER_ROUND)
                    onFinishBreathing(currBreaths)
                else
                    currBreaths++
            },
            breathPaused = breathPaused,
            finishClicked = finishClicked,
            animSpeed = ANIM_SPEED
        )

        RoundText(round, Modifier.align(Alignment.TopCenter).padding(16.dp))

        BackButton(clickedBack, Modifier.align(Alignment.BottomStart).padding(8.dp), 32.dp)
        val pauseAlign = Modifier
            .align(Alignment.BottomCenter)
            .padding(8.dp)
        // The bottom-centre slot holds Continue while paused and Pause otherwise, and both use the
        // same placement.
        if (breathPaused)
            ContButton(clickedAction = { breathPaused = false }, modifier = pauseAlign, size = 24.dp)
        else
            PauseButton(clickedAction = { breathPaused = true }, modifier = pauseAlign, size = 24.dp)
        FinishBreatheButton({ finishClicked = true }, Modifier.align(Alignment.BottomEnd).padding(8.dp), 32.dp)
    }
}
