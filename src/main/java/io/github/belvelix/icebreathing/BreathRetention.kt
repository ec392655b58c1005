/*
 * Shows a breath-hold screen that counts whole seconds since it appeared and reports that count
 * when the user double-taps or presses the finish button. Five circles rotate clockwise through
 * five fixed slots around a central circle that carries the count. Each of the five leaf states
 * names a slot, and its animated offset heads for the slot after that one. When a tween ends, its
 * listener moves the state on one step, so the circles keep moving. All sizes scale from the
 * smaller window side.
 */
package io.github.belvelix.icebreathing

import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.awaitCancellation
import kotlin.concurrent.fixedRateTimer
import kotlin.math.min
import kotlin.math.pow

/**
 * Steps one slot clockwise around the five edge slots. Five calls bring an edge slot back to
 * itself.
 */
fun LeafPos.next() = when (this) {
    LeafPos.Top -> LeafPos.TopRight
    LeafPos.TopRight -> LeafPos.BottomRight
    LeafPos.BottomRight -> LeafPos.BottomLeft
    LeafPos.BottomLeft -> LeafPos.TopLeft
    LeafPos.TopLeft -> LeafPos.Top
    // Center is not on the ring, so it joins the ring at Top.
    LeafPos.Center -> LeafPos.Top
}

@Composable
fun BreathRetention(
    winsize: IntSize,
    onFinishRetention: (Int) -> Unit,
    finishClicked: Boolean,
    clickedBack: () -> Unit,
    animSpeed: Int,
) {

    val edgeLeaves = LeafPos.values().filter { it != LeafPos.Center }

    // These values are remembered without a key, so they use the first window size only. The
    // effect keyed on winsize recomputes them when the size changes.
    val radiusEnd = remember { mutableStateOf(min(winsize.height, winsize.width) / 5.6f) }
    val minRadius = remember { mutableStateOf(min(winsize.height, winsize.width) / 100f) }

    val secondsHeld = remember { mutableStateOf(0) }

    // Keyed on a constant, so only one timer starts while this composable stays in the
    // composition, and it ends when the screen leaves. The first tick comes after a second, so
    // the count is whole elapsed seconds.
    LaunchedEffect(true) {
        val timer = fixedRateTimer(
            "timer",
            false,
            initialDelay = 1000L, // ms
            period = 1000L // ms
        ) { secondsHeld.value++ }
        try { awaitCancellation() } finally { timer.cancel() }
    }

    val leaf1 = remember {
        mutableStateOf(LeafPos.Top)
    }
    val leaf2 = remember {
        mutableStateOf(LeafPos.TopRight)
    }
    val leaf3 = remember {
        mutableStateOf(LeafPos.BottomRight)
    }
    val leaf4 = remember {
        mutableStateOf(LeafPos.BottomLeft)
    }
    val leaf5 = remember {
        mutableStateOf(LeafPos.TopLeft)
    }

    // animateOffsetAsState starts at its first target without animating, so its finish listener
    // would never fire. Moving every leaf once here starts the first tween, and each finish
    // listener then starts the next one.
    LaunchedEffect(key1 = true) {
        leaf1.value = leaf1.value.next()
        leaf2.value = leaf2.value.next()
        leaf3.value = leaf3.value.next()
        leaf4.value = leaf4.value.next()
        leaf5.value = leaf5.value.next()
    }

    LaunchedEffect(key1 = winsize) {
        recalcRadius(winsize, radiusEnd, minRadius)
    }

    val animColor = mainColorTemp

    val outlineColor = mainColorTemp
    // The leaf radius equals radiusEnd here, so the stroke ratio in drawAnimatedLeaf is 1 and
    // outlines are 6 px wide.
    val breathRad = radiusEnd.value
    // The first leaf starts at Top, so it is first drawn at TopRight. After the first advance it
    // tweens to BottomRight over animSpeed ms.
    val animateLeaf1 by animateOffsetAsState(
        animTargetValue(breathRad, leaf1.value),
        tween(animSpeed)
    ) { leaf1.value = leaf1.value.next() }

    val animateLeaf2 by animateOffsetAsState(
        animTargetValue(breathRad, leaf2.value),
        tween(animSpeed)
    ) { leaf2.value = leaf2.value.next() }

    val animateLeaf3 by animateOffsetAsState(
        animTargetValue(breathRad, leaf3.value),
        tween(animSpeed)
    ) { leaf3.value = leaf3.value.next() }

    val animateLeaf4 by animateOffsetAsState(
        animTargetValue(breathRad, leaf4.value),
        tween(animSpeed)
    ) { leaf4.value = leaf4.value.next() }

    val animateLeaf5 by animateOffsetAsState(
        animTargetValue(breathRad, leaf5.value),
        tween(animSpeed)
    ) { leaf5.value = leaf5.value.next() }

    // This equals breathRad, so the centre circle has the same radius as the ring circles.
    val breathRadDelayed = breathRad

    Box(modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // A double tap reports the same count as the finish button.
            detectTapGestures(
                onDoubleTap = { onFinishRetention(secondsHeld.value) }
            )
        },
        contentAlignment = Alignment.Center) {

        Text(text = "Double-click to Finish",
            modifier = Modifier
                .align(Alignment.Center)
                .offset(0.dp, -with(LocalDensity.current) { (winsize.height / 2.25f).toDp() })
        )

        // The canvas has no size modifier, so it is laid out at zero size in the middle of the
        // centred Box. Its origin is therefore the screen centre, and all leaf offsets are
        // measured from that point.
        Canvas(modifier = Modifier.offset(0.dp, 0.dp)) {
            val centerOffset = Offset(0f, 0f)
            val leaves = listOf(animateLeaf1,
                animateLeaf2,
                animateLeaf3,
                animateLeaf4,
                animateLeaf5)
            // The first pass fills each circle and outlines it.
            for (l in leaves) {
                drawAnimatedLeaf(
                    outlineColor, breathRad, breathRad, radiusEnd.value, leafColorTemp, l
                )
            }

            // The second pass outlines every circle again on top of all the fills, so an
            // overlapping fill cannot hide an earlier circle's outline. Because the outline uses
            // BlendMode.Plus, the repeated strokes add up brighter.
            for (l in leaves) {
                drawAnimatedLeaf(
                    outlineColor, breathRad, breathRad, radiusEnd.value, animColor, l, true
                )
            }

            drawCenterLeaf(breathRad, breathRadDelayed, animColor, LeafPos.Center, centerOffset)
        }

        Text(
            text = breatheText(secondsHeld),
            modifier = Modifier.offset((-2).dp, -with(LocalDensity.current) { (breathRad / 3).toDp() }),
            color = Color.White,
            fontSize = breatheTextSize(radiusEnd),
            fontWeight = FontWeight.W500,
            style = TextStyle(
                shadow = Shadow(
                    color = Color.DarkGray,
                    offset = Offset(3f, 2f),
                    blurRadius = 1.5f,
                )
            ),
        )

        BackButton(clickedBack, modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(8.dp), 32.dp)

        FinishBreatheButton(
            { onFinishRetention(secondsHeld.value) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(8.dp), 32.dp)

    }
}

/**
 * For example, a 1080 x 2000 window gives r = 1080, so radiusEnd is about 192.86 and minRadius is
 * 10.8.
 */
private fun recalcRadius(
    winsize: IntSize,
    radiusEnd: MutableState<Float>,
    minRadius: MutableState<Float>
) {
    val r = min(winsize.width, winsize.height)
    radiusEnd.value = r / 5.6f
    minRadius.value = r / 100f
}

private fun leafCenterPos(
    breathRad: Float,
    centerOffset: Offset,
    nextLeaf: LeafPos,
): Offset {
    // With breathRad = 100, breathRad^1.25 / 6 is about 52.70. That gives Top (0, -132.70),
    // TopRight (102.70, -52.70), BottomRight (52.70, 52.70), BottomLeft (-52.70, 52.70), TopLeft
    // (-102.70, -52.70) and Center (0, -33.33). These five points form a pentagon-like ring around
    // the centre.
    return when (nextLeaf) {
        LeafPos.Top -> Offset(
            centerOffset.x,
            centerOffset.y - breathRad / 1.25f - (breathRad).pow(1.25f) / 6)

        LeafPos.TopRight -> Offset(
            centerOffset.x + breathRad / 2 + (breathRad).pow(1.25f) / 6,
            centerOffset.y - (breathRad).pow(1.25f) / 6)

        LeafPos.BottomRight -> Offset(
            centerOffset.x + (breathRad).pow(1.25f) / 6,
            centerOffset.y + (breathRad).pow(1.25f) / 6)

        LeafPos.BottomLeft -> Offset(
            centerOffset.x - (breathRad).pow(1.25f) / 6,
            centerOffset.y + (breathRad).pow(1.25f) / 6)

        LeafPos.TopLeft -> Offset(
            centerOffset.x - breathRad / 2 - (breathRad).pow(1.25f) / 6,
            centerOffset.y - (breathRad).pow(1.25f) / 6)

        LeafPos.Center -> Offset(
            centerOffset.x,
            centerOffset.y - breathRad / 3)

    }
}

// Position the leaf moves to next, relative to the origin
private fun animTargetValue(breathRad: Float, nextLeaf: LeafPos) = when (nextLeaf) {
    // Each branch returns the slot after the one passed in. The else branch covers Center and
    // returns the TopRight point, not Top.
    LeafPos.Top -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.Top.next())
    LeafPos.TopRight -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.TopRight.next())
    LeafPos.BottomRight -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.BottomRight.next())
    LeafPos.BottomLeft -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.BottomLeft.next())
    LeafPos.TopLeft -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.TopLeft.next())
    else -> leafCenterPos(breathRad, Offset(0f, 0f), LeafPos.Top.next())
}

private fun DrawScope.drawCenterLeaf(
    breathRad: Float,
    radius: Float,
    color: Color,
    pos: LeafPos,
    centerOffset: Offset,
    drawOutlineOnly: Boolean = false,
) {
    // The circle is raised by a third of breathRad, which matches the Center case of
    // leafCenterPos.
    val centerAdj = Offset(centerOffset.x, centerOffset.y - breathRad / 3)

    drawCircle(
        color = color,
        radius = radius,
        center = centerAdj
    )
}

/**
 * With drawOutlineOnly false, it draws a fill at alpha 0.8 under the outline. With it true, only
 * the outline is drawn and color is not used.
 */
private fun DrawScope.drawAnimatedLeaf(
    outlineColor: Color,
    breathRad: Float,
    radius: Float,
    radiusEnd: Float,
    color: Color,
    leafOffset: Offset,
    drawOutlineOnly: Boolean = false,
) {
    if (!drawOutlineOnly) drawCircle(
        color = color.copy(alpha = 0.8f),
        radius = radius,
        center = leafOffset
    )

    drawCircle(
        color = outlineColor.copy(alpha = 0.9f),
        radius = radius,
        center = leafOffset,
        blendMode = BlendMode.Plus,
        style = Stroke(width = 6f * breathRad / radiusEnd)
    )

}

/**
 * Formats the current count through secondsAsStr and is read on each recomposition.
 */
private fun breatheText(secondsHeld: MutableState<Int>) = secondsAsStr(secondsHeld.value)

/**
 * The font size tracks radiusEnd, so a radiusEnd of 192.86 gives about 128.6 sp.
 */
private fun breatheTextSize(radiusEnd: MutableState<Float>) = (radiusEnd.value / 1.5).sp
