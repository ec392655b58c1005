/*
 * Draws a breathing guide: five outlined circles around a center circle, which swell to a maximum
 * radius and shrink back, with a count or status text over them. The cycle is a small state
 * machine over BreatheState. A change of currBreaths starts a Full phase, the radius animation's
 * finish listener turns Full into Empty, and finishing Empty calls onFinishBreath so the caller
 * can advance currBreaths. Pausing freezes both radii at their last recorded values, and resuming
 * restores the saved phase. On the final breath, reached when currBreaths equals totalBreaths or
 * when finish is clicked, the exhale waits behind extra delays.
 */
package io.github.belvelix.icebreathing

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min
import kotlin.math.pow

/**
 * The caller owns the breath count and the pause and finish flags; this function only animates and
 * reports each completed exhale through onFinishBreath.
 */
@Composable
fun breatheCanvas(
    winsize: IntSize,
    color: Color = MaterialTheme.colors.background,
    currBreaths: Int, totalBreaths: Int,
    onFinishBreath: () -> Unit,
    breathPaused: Boolean,
    finishClicked: Boolean,
    animSpeed: Int
){
    // Once set, it stays true for this composition, so every later phase uses the final-breath
    // timings and text.
    var finalBreath by remember { mutableStateOf(false) }

    var breatheState by remember { mutableStateOf(BreatheState.Empty) }

    // Remembers the phase that was running when a pause began; Paused here means no phase has been
    // saved yet.
    var prevState by remember { mutableStateOf(BreatheState.Paused) }
    var currRadDelayed by remember { mutableStateOf(0f) }


    // This first value is replaced by recalcRadius before the first inhale animates.
    var radiusEnd by remember { mutableStateOf( min(winsize.height, winsize.width).toFloat()) }
    var minRadius by remember { mutableStateOf( min(winsize.height, winsize.width)/100f) }
    var currRad by remember { mutableStateOf(0f) }


    // Sizes come from the smaller window side: with a 560-pixel side, radiusEnd is 100 and
    // minRadius is 5.6.
    fun recalcRadius(){
        val m = minOf(winsize.width, winsize.height)
        radiusEnd = m/5.6f
        minRadius = m/100f
    }
    // Each new count starts an inhale; the caller changing currBreaths after onFinishBreath is
    // what reruns this effect for the next breath.
    LaunchedEffect(key1 = currBreaths ) {
        recalcRadius()

        if (totalBreaths == currBreaths)
            finalBreath = true
        breatheState = BreatheState.Full

    }


    LaunchedEffect(key1 = breathPaused) {
        if (breathPaused){
            prevState = breatheState
            breatheState = BreatheState.Paused
        }else{
            // Because prevState starts as Paused, an un-pause with no saved phase leaves the state
            // alone.
            if (prevState != BreatheState.Paused) {
                recalcRadius()
                breatheState = prevState
            }
        }
    }


    LaunchedEffect(key1 = finishClicked) {
        if (finishClicked){
            finalBreath = true
            breatheState = BreatheState.Full
        }
    }

    //animate main leaf color
    val transit = updateTransition(targetState = breatheState)
    // Pausing turns the color in 100 ms, while the final exhale holds the color for one second
    // before it starts moving.
    val animColor by transit.animateColor(
        transitionSpec = {
             if (breatheState == BreatheState.Paused)
                tween(durationMillis = 100)
            else
                 if (finalBreath && breatheState == BreatheState.Empty){
                     tween(durationMillis = animSpeed, delayMillis = 1000,)
                 }
                 else
                tween(durationMillis = animSpeed)
        },
        label = "ColorAnimation",
        targetValueByState = {
            when (it) {
                BreatheState.Empty -> secondColorTemp
                BreatheState.Full -> mainColorTemp
                BreatheState.Paused -> Color.DarkGray
            }
        }
    )

    //animate text color
    val fontColor by transit.animateColor(
        transitionSpec = {
            tween(durationMillis = animSpeed)
        },
        label = "ColorAnimation",
        targetValueByState = {
            when (it) {
                BreatheState.Full, BreatheState.Empty -> backColor
                BreatheState.Paused -> Color.White
            }
        }
    )


    //animate Outline  Color
    val outlineColor by transit.animateColor(
        transitionSpec = {

            if (breatheState == BreatheState.Empty && finalBreath) {

                // Uses the same 1200 ms delay and 200 ms longer run as the main radius on the
                // final exhale, so outline color and size shrink together.
                tween(
                    durationMillis = animSpeed + 200,
                    delayMillis = 1200
                )
            } else {
                tween(durationMillis = animSpeed)
            }

        },
        label = "ColorAnimation",
        targetValueByState = {
            when (it) {
                BreatheState.Full -> mainColorTemp
                BreatheState.Empty -> secondColorTemp
                BreatheState.Paused -> Color.DarkGray
            }
        }
    )

    val breathRadAnimSpec: AnimationSpec<Float> = when (breatheState) {
        BreatheState.Paused -> { tween(1) }
        BreatheState.Empty -> {
            if (finalBreath)
                tween(animSpeed + 200, delayMillis = 1200) //delayed breathing out on the final breath
            else
                tween(animSpeed)
        }
        else -> tween(animSpeed)

    }

    // While Paused, the target is currRad under a 1 ms tween, which pins the radius where it
    // stood. On finish, Full moves to Empty, Paused stays as it is, and a finished Empty ends the
    // breath.
    val breathRad by animateFloatAsState(
        targetValue = when (breatheState) {
            BreatheState.Full -> radiusEnd
            BreatheState.Empty-> minRadius
            BreatheState.Paused-> currRad
        },
        animationSpec = breathRadAnimSpec,
        visibilityThreshold = 0.5f,
        finishedListener = {
            if (breatheState == BreatheState.Full)
                breatheState = BreatheState.Empty
            else if (breatheState == BreatheState.Paused)
                breatheState = BreatheState.Paused
            else
                onFinishBreath()
        })

    // Copies every animated frame into currRad so that a pause has the latest radius to freeze on.
    val currRadUpdate by remember { derivedStateOf { breathRad } }
    LaunchedEffect(currRadUpdate) {
        currRad = currRadUpdate
    }


    // With animSpeed 1200, the center inhale starts 150 ms late, and a normal exhale lasts 1000
    // ms. The final exhale lasts 1200 ms after a 1300 ms delay, so it trails the outer circles.
    val breathRadDelayedAnimSpec: AnimationSpec<Float> = when (breatheState) {
        BreatheState.Full ->  tween(animSpeed, delayMillis = animSpeed/8)
        BreatheState.Empty -> {
            if (finalBreath)
                tween(animSpeed + 200 - animSpeed/6, delayMillis = 1300)
            else
                tween(animSpeed - animSpeed/6)
        }
        BreatheState.Paused -> tween(1)
    }

    val breathRadDelayed by animateFloatAsState(
        targetValue = when (breatheState) {
            // The center circle grows to 80% of radiusEnd, or to 64% once the 0.8 scaling at draw
            // time applies outside the final breath.
            BreatheState.Full -> radiusEnd * 0.8f
            BreatheState.Empty -> minRadius-1f
            BreatheState.Paused -> currRadDelayed
        },
        animationSpec = breathRadDelayedAnimSpec,
        visibilityThreshold = 0.5f,
        finishedListener = { }
    )


    val currRadDelayedUpd by remember { derivedStateOf { breathRadDelayed } }
    // Keyed on the main radius, which changes on the same frames, so currRadDelayed keeps up for
    // pauses.
    LaunchedEffect(currRadUpdate) {
        currRadDelayed = currRadDelayedUpd
    }

    // every leaf except the center one
    val edgeLeaves = LeafPos.values().filterNot { it == LeafPos.Center }

    //Canvas
    Canvas(
        modifier = Modifier
            .offset(0.dp, 0.dp)
        ,
        onDraw = {

            fun DrawScope.drawLeaf(radius: Float, leafCol: Color, pos: LeafPos, centerOffset: Offset, drawOutlineOnly: Boolean = false) {
                // Positions follow breathRad even for the center circle, whose radius is the
                // delayed one. With breathRad 100, the pow term is about 60.5, so the Top circle
                // sits about 144 pixels above the origin.
                val center = when (pos) {
                    LeafPos.Top -> Offset(centerOffset.x, centerOffset.y - (breathRad / 1.2f) - (breathRad.pow(1.28f) / 6f))
                    LeafPos.TopLeft -> Offset(centerOffset.x - (breathRad / 2) - (breathRad.pow(1.28f) / 6f), centerOffset.y - (breathRad.pow(1.28f) / 6f))
                    LeafPos.TopRight -> Offset(centerOffset.x + (breathRad / 2) + (breathRad.pow(1.28f) / 6f), centerOffset.y - (breathRad.pow(1.28f) / 6f))
                    LeafPos.BottomLeft -> Offset(centerOffset.x - (breathRad.pow(1.28f) / 6f), centerOffset.y + (breathRad.pow(1.28f) / 6f))
                    LeafPos.BottomRight -> Offset(centerOffset.x + (breathRad.pow(1.28f) / 6f), centerOffset.y + (breathRad.pow(1.28f) / 6f))
                    LeafPos.Center -> Offset(centerOffset.x , centerOffset.y- (breathRad  / 3))
                }



                // The outline-only call in the second pass skips the translucent fill, so every
                // edge ring is drawn over all fills. Rings add their color through BlendMode.Plus,
                // and the stroke thins in proportion to breathRad, from 6 pixels at full size.
                if (!drawOutlineOnly)
                    drawCircle(color = leafCol.copy(alpha = 0.8f), radius = radius, center = center)

                // The center circle gets an opaque fill over its translucent fill instead of a
                // ring.
                if (pos == LeafPos.Center)
                    drawCircle(color = leafCol, radius = radius, center = center)
                else
                    drawCircle(
                        color = outlineColor.copy(alpha = 0.9f),
                        radius = radius,
                        center = center,
                        style = Stroke(width = 6f * breathRad / radiusEnd),
                        blendMode = BlendMode.Plus
                    )


            }

            val centerOffset = Offset(0f, 0f)

            edgeLeaves.forEach { leaf ->
                drawLeaf(breathRad, leafColorTemp, leaf, centerOffset)
            }

            edgeLeaves.forEach { leaf ->
                drawLeaf(breathRad, animColor, leaf, centerOffset, true)
            }


            drawLeaf(if (finalBreath)
                breathRadDelayed
            else
                breathRadDelayed * 0.8f,
                animColor, LeafPos.Center, centerOffset)
        },
    )



    // With radiusEnd 100, the text is about 66.7 sp when paused, 33.3 sp on the final breath and
    // 55.6 sp otherwise.
    val textSize = if (breathPaused)
        (radiusEnd / 1.5).sp
    else if (finalBreath)
        (radiusEnd / 3.0).sp
    else
        (radiusEnd / 1.8).sp

    val text = when(breatheState){
        BreatheState.Full -> if (finalBreath )
            StrRes.fullyin
        else currBreaths.toString()

        BreatheState.Empty -> if (finalBreath )
            // During the 1200 ms hold before the final exhale, the radius stays at radiusEnd, so
            // fullyin shows until the shrinking actually begins.
            if (breathRad / radiusEnd < 0.999) StrRes.breatheout else StrRes.fullyin
        else currBreaths.toString()

        BreatheState.Paused -> StrRes.paused
    }
    //Text

    val textColor = when (breatheState) {
        // Outside a pause, alpha follows the delayed radius ratio, which peaks at 0.8; below 0.25
        // the text is fully hidden.
        BreatheState.Paused -> Color.White
        else ->
            if (breathRadDelayed/radiusEnd < 0.25 )
                Color.White.copy(alpha = 0f)
            else
                Color.White.copy( alpha = breathRadDelayed/radiusEnd)
    }



    // Lifted by radiusEnd/3, converted from pixels to dp, matching the center circle's upward
    // shift at full size; the shadow fades with the same radius ratio.
    Text(
        text = text,
        modifier = Modifier
            .offset(-2.dp, -with(LocalDensity.current) { (radiusEnd / 3).toDp() }),
        color = textColor,
        fontSize = textSize,
        fontWeight = FontWeight.W500,
        style = TextStyle(
            shadow = Shadow(
                color = Color.DarkGray.copy(alpha = (breathRadDelayed/radiusEnd)),
                offset = Offset(4f, 3f),
                blurRadius = 2f
            ),
        ),
    )
}
