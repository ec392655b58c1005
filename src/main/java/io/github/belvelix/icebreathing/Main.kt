/*
 * Starts the desktop window and drives a whole session as a state machine over SessionState. Each
 * screen gets callbacks that change screen, and the when block shows the screen it names. Session
 * data lives here, above the screens, so rounds, hold times and breath totals survive the moves
 * between screens. Start resets them, and Back only returns to Setup.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import kotlin.system.exitProcess

fun main() {
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Ice Breathing",
            state = rememberWindowState(width = 480.dp, height = 760.dp)
        ) {
            IceBreathingApp()
        }
    }
    // End the program with its window, as Done does.
    exitProcess(0)
}

/**
 * The program's root: holds the session and shows one screen at a time.
 */
@Composable
fun IceBreathingApp() {
    var screen by remember { mutableStateOf(SessionState.Setup) }
    var winsize by remember { mutableStateOf(IntSize.Zero) }
    // Written by SetupScreen and kept here, so Setup reopens with the last round count.
    val numRoundsSelected = remember { mutableStateOf(3) }
    // One hold time per possible round, where 0 means a count-up hold. It is indexed by round - 1,
    // while round counts from 1.
    val buttonSecs = remember { mutableStateListOf(*Array(MAX_ROUNDS) { 0 }) }
    // Start replaces this with a fresh SessionData, so hold times from a session left by Back
    // never reach the next one.
    var session by remember { mutableStateOf(SessionData(0)) }
    var round by remember { mutableStateOf(1) }
    // Power breaths over all rounds, summed as each Breathing screen hands on its count.
    var breathsFinished by remember { mutableStateOf(0) }
    val toSetup = { screen = SessionState.Setup }
    // Both hold screens end here. The seconds are stored under the 1-based round number, so round
    // 2 writes key 2.
    val recordHold = { secs: Int ->
        session.breathHoldTime[round] = secs
        screen = SessionState.BreatheInHold
    }

    MaterialTheme(colors = darkColors(
        primary = Color(0xFF1565C0), onPrimary = Color.White, secondary = Color(0xFF80D8FF), background = backColor
    )) {
        Surface(color = backColor) {
            // Every drawing screen gets the window's pixel size from here. It is IntSize.Zero
            // until the first layout.
            Box(Modifier.fillMaxSize().onSizeChanged { winsize = it }, contentAlignment = Alignment.Center) {
                when (screen) {
                    SessionState.Setup -> SetupScreen(numRoundsSelected, buttonSecs) {
                        session = SessionData(numRoundsSelected.value)
                        round = 1
                        breathsFinished = 0
                        screen = SessionState.Breathing
                    }
                    SessionState.Breathing -> BreathingScreen(winsize, round, { breaths ->
                        breathsFinished += breaths
                        // A positive time picks the countdown hold and 0 picks the count-up
                        // Retention. For example, round 2 with buttonSecs[1] = 0 shows Retention.
                        screen = if (buttonSecs[round - 1] > 0) SessionState.BreathHold else SessionState.Retention
                    }, toSetup)
                    SessionState.BreathHold -> BreathHoldScreen(winsize, buttonSecs[round - 1], recordHold, toSetup)
                    SessionState.Retention -> BreathRetention(winsize, recordHold, false, toSetup, ANIM_SPEED)
                    SessionState.BreatheInHold -> BreathInScreen(winsize, transitionScreen = {
                        if (round < session.numRounds) {
                            round++
                            screen = SessionState.Breathing
                        } else
                            screen = SessionState.Finish
                    }, clickedBack = toSetup)
                    SessionState.Finish -> FinishScreen(session, toSetup, breathsFinished)
                }
            }
        }
    }
}
