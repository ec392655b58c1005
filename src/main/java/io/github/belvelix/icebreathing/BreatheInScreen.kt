/*
 * Runs the breath-hold countdown: a circular ring grows in, drains as the seconds pass, then
 * collapses on exhale before moving to the next screen. A `java.util.Timer` thread lowers the
 * remembered `time` once a second after a two-second start delay, skipping ticks while `paused`.
 * `timeProgress` turns `time` into the ring fraction, and an effect keyed on `time` calls
 * `transitionScreen(SessionState.BreatheInHold)` one second after it reaches zero. `holdState`
 * drives a transition whose multiplier scales the ring, its stroke and the text. The finish button
 * jumps straight to that transition.
 */
package io.github.belvelix.icebreathing

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlin.math.max
import kotlin.math.min
import java.util.Timer
import java.util.TimerTask

@Composable
fun BreathInScreen(winsize: IntSize,
                   timeLeft: Int = 17,
                   transitionScreen: (sesstype: SessionState) -> Unit,
                   clickedBack: () -> Unit){
    /** Screen for Breathe In
     * -- Reminder to count 17 seconds
     * -- Circle expand to full and exhale
     *
     */
    val holdTime = 16f
    // The smaller window side in dp as a raw float, used as the full ring diameter; for example,
    // 1080x2400 px at density 2.75 gives about 392.7.
    val progressDia = with(LocalDensity.current) { min(winsize.height, winsize.width).toDp().value }
    var holdState by remember { mutableStateOf(HoldState.Stop) }
    var time by remember { mutableStateOf(timeLeft) }
    // With the default `timeLeft` of 17 and `holdTime` of 16, this starts at (17-1)/16 = 1f and is
    // 0 at time 1; at time 0 it is -1/16, which the indicator clamps to 0.
    val timeProgress by remember{ derivedStateOf{ (time-1)/holdTime} }//do not set the priority to be 0 or max(0f, prog)
    var paused by rememberSaveable{ mutableStateOf(false) }

    // Keyed on a constant, so the timer starts once each time this screen enters composition.
    LaunchedEffect(true){//only launch with boolean, when nav back and forth prog state is loaded
        holdState = HoldState.Inhale
        val timer = Timer("timer", false)
        // The first tick waits 2000 ms, matching the 2000 ms Stop-to-Inhale animation, then
        // repeats every 1000 ms on the timer's own thread.
        timer.scheduleAtFixedRate(object : TimerTask(){
            override fun run() {
                // This check ignores `paused`, so exhale starts once `time` is 2 or less, when the
                // display shows 1 second or less.
                if(time <= 2)
                    holdState = HoldState.Exhale
                if(time > 0 && !paused){
                    time -= 1
                }
            }
        },2000,1000)
        // Keeps the effect suspended until it leaves composition; the finally block then cancels
        // the timer so its thread stops ticking.
        try { awaitCancellation() } finally { timer.cancel() }
    }

    LaunchedEffect(time) {
        if (time <= 0){
            delay(1000)
            transitionScreen(SessionState.BreatheInHold)
        }
    }

    // The 1000 ms linear tween matches the tick period, so the ring drains smoothly between
    // decrements.
    val countdownProgress by animateFloatAsState(timeProgress, tween(1000, easing = LinearEasing))

    val transition = updateTransition(holdState, label = null)
    // The multiplier is 1 only at Inhale and 0 at Stop and Exhale, so the ring grows in and
    // collapses out; moving to Exhale takes 3000 ms.
    val transitionMultiplier by transition.animateFloat(
        transitionSpec = {
            when {
                holdState == HoldState.Exhale -> tween(3000)
                else -> tween(2000)
            }
        },
        label = "FloatAnimation"
    ) { state ->
        when (state) {
            HoldState.Stop -> 0f
            HoldState.Inhale -> 1f
            HoldState.Exhale -> 0f
        }
    }
    // At full inhale with a 392.7 dp diameter, this gives about 298.5 dp before the 36 dp padding.
    val progSize = DpSize((progressDia.dp * transitionMultiplier) * 0.76f, (progressDia.dp * transitionMultiplier)*0.76f)//size is diameter

    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center){
        CircularProgressIndicator(progress = max(countdownProgress, 0f),
            modifier = Modifier
                .size(progSize)
                .padding(36.dp),
            color = mainColorTemp.copy(alpha = 0.98f),
            strokeWidth = (progressDia/20f * transitionMultiplier).dp)

        Column(horizontalAlignment = Alignment.CenterHorizontally){
            // `currentState` stays Stop until the grow animation settles, so the inhale prompt
            // scales up with the multiplier meanwhile.
            if (transition.currentState == HoldState.Stop) {
                Text(text = StrRes.inhale,
                    style = TextStyle(color = Color.White, fontSize = (36 * transitionMultiplier).sp)
                )
            } else {
                Box(contentAlignment = Alignment.TopStart) {
                    // This tests the target `holdState`, so the exhale label replaces the
                    // countdown as soon as the timer flips the state, even mid-animation.
                    if (holdState == HoldState.Inhale) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = StrRes.holdbreath,
                                style = TextStyle(
                                    color = Color.White.copy(alpha = transitionMultiplier),
                                    fontSize = 36.sp
                                )
                            )
                            // Shows `time - 1` so the number agrees with `timeProgress`: 17
                            // displays as 16.
                            Text(
                                text = secondsAsStr(time - 1),
                                style = TextStyle(
                                    color = Color.White.copy(alpha = transitionMultiplier),
                                    fontSize = 40.sp
                                )
                            )
                            if(paused) {
                                Text(text = StrRes.paused,
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 32.sp
                                    )
                                )
                            }
                        }
                    } else {
                        // Alpha is kept at 0.5 or more while the font shrinks toward zero with the
                        // multiplier.
                        Text(text = StrRes.exhale,
                            style = TextStyle(
                                color = Color.White.copy(alpha = min(1f, transitionMultiplier + 0.5f)),
                                fontSize = (28 * transitionMultiplier).sp
                            )
                        )
                    }
                }
            }
        }

        BackButton(clickedBack = clickedBack, modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(8.dp), 32.dp)
        val pauseAlign = Modifier
            .align(Alignment.BottomCenter)
            .padding(8.dp)
        // `paused` is saveable and survives recreation, but `time` is only remembered.
        if(paused)
            ContButton(clickedAction = { paused = !paused }, modifier = pauseAlign, size = 24.dp)
        else
            PauseButton( clickedAction = { paused = !paused }, modifier = pauseAlign, size = 24.dp)

        // Zeroing `time` before switching screens also stops further timer decrements.
        FinishBreatheButton(clickedAction = {
            time = 0
            transitionScreen(SessionState.BreatheInHold)
        }, modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),  32.dp)

    }
}
