/*
 * Runs a breath-hold countdown that starts at a given number of seconds and ticks down once a
 * second on a background timer while not paused. It reports the seconds held when the count
 * reaches zero or when the finish button is pressed. The remaining time is shared by the timer
 * task, the finish button and a keyed effect that updates the held count and triggers completion.
 * Two circles sized from the window's smaller side frame the centred labels and the bottom
 * buttons.
 */
package io.github.belvelix.icebreathing

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.awaitCancellation
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min

@Composable
fun BreathHoldScreen(
    winsize: IntSize,
    timeLeft: Int,
    onFinishHold: (Int) -> Unit,
    clickedBack: () -> Unit
    ) {

    // Starts at timeLeft. It is not saved, so it restarts from timeLeft if the state is recreated,
    // while the pause flag survives.
    val time = remember { mutableStateOf( timeLeft ) }
    val paused = rememberSaveable { mutableStateOf(false) }
    val secondsHeld = remember { mutableStateOf(0) }



    // Fraction of the hold already elapsed: timeLeft 60 and time 45 give 15/60 = 0.25.
    val timeProgress = remember { derivedStateOf { (timeLeft - time.value).toFloat() / timeLeft} }

    // Animates over the same 1000 ms as a timer tick with linear easing, so the indicator moves
    // steadily instead of jumping each second.
    val countdownProgress = animateFloatAsState(
        targetValue = timeProgress.value,
        animationSpec = tween ( durationMillis = 1000, easing = LinearEasing ) )


    // Uses the smaller window side in pixels, so both circles fit in either orientation.
    val progressDia =
        if(winsize.height > winsize.width)
            winsize.width
        else
            winsize.height

    // This is 0.83 of the smaller side against 0.76 for the drawn ring, so the ring sits inside
    // the indicator. A side of 1000 px gives 830 and 760 px.
    val progSize = with(LocalDensity.current) { DpSize(
        (progressDia.toFloat()*0.83f).toDp(),
        (progressDia.toFloat()*0.83f).toDp()
    ) }

    val lineDiam = with(LocalDensity.current) { DpSize(
        (progressDia.toFloat()*0.76f).toDp(),
        (progressDia.toFloat()*0.76f).toDp()
    ) }

    // Count down one second per tick unless paused, until the screen leaves
    LaunchedEffect( true ) {
        // The constant key means one timer is created per visit. The task skips the decrement
        // while paused, so pausing freezes the count without stopping the timer.
        val timer = Timer("timer",
            false)
        timer.scheduleAtFixedRate(object: TimerTask() {
                override fun run() {
                    if(!paused.value) {
                        time.value--
                    }
                }
            },
            1000,1000)
        // Suspends until the effect leaves the composition, then cancels the timer so it stops
        // changing time.
        try { awaitCancellation() } finally { timer.cancel() }
    }

    // Reruns after every tick and after the finish button sets the time to zero.
    LaunchedEffect( time.value ) {
        // Set before the zero check, so reaching 0 with timeLeft 60 passes 60.
        secondsHeld.value = timeLeft - time.value
        if(time.value <= 0)
            onFinishHold(secondsHeld.value)
    }


    Canvas(modifier = Modifier.offset(0.dp, 0.dp)) {

        // Half of the 0.76 diameter, so a 1000 px side gives a 380 px radius and a 50 px stroke.
        val ringRadius = min(lineDiam.height.toPx(),
            lineDiam.width.toPx()) / 2.0f

        drawCircle(mainColorTemp.copy(0.9f),
            radius = ringRadius,
            style = Stroke(
                width = (progressDia / 20.0f)
            ))
    }


    // The max keeps progress from going below zero. The stroke of progressDia / 15 px is about 67
    // px for a 1000 px side.
    CircularProgressIndicator(
        progress = max(countdownProgress.value, 0f),
        modifier = Modifier.size(progSize),
        color = Color.White.copy(alpha = 0.98f),
        strokeWidth = with(LocalDensity.current) { (progressDia / 15.0f).toDp() },
    )

    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center) {
        Column( horizontalAlignment = Alignment.CenterHorizontally) {
            Text(StrRes.holdbreath,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 28.sp
                )
            )

            Text(secondsAsStr(time.value),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 32.sp
                )
            )

            if( paused.value )
                Text(StrRes.paused,
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 32.sp
                    )
                )

        }

        BackButton(clickedBack,  modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(8.dp), 24.dp
        )

        PauseButton({ paused.value = paused.value.not() },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(8.dp), 24.dp
        )

        // Reports secondsHeld as it stood before this press, for example 20 when 40 of 60 seconds
        // remained.
        FinishBreatheButton({ time.value = 0
                             onFinishHold(secondsHeld.value)},
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(8.dp),
            32.dp
        )


    }

}
