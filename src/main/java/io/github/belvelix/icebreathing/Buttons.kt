/*
 * Provides the white icon buttons the screens use for back, pause, continue and finish, plus a
 * bold text helper. Each button is a thin wrapper that fixes an icon and a content description
 * around one private helper. The content descriptions are the labels the UI tests use to find and
 * click these buttons, so renaming one breaks those lookups.
 */
package io.github.belvelix.icebreathing

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * The modifier places and sizes the clickable area. Size applies only to the icon inside it, so
 * callers position with one and scale with the other.
 */
@Composable
private fun ScreenIconButton(icon: ImageVector, name: String, clickedAction: () -> Unit, modifier: Modifier, size: Dp) {
    IconButton(onClick = clickedAction, modifier = modifier) {
        Icon(icon, contentDescription = name, modifier = Modifier.size(size), tint = Color.White)
    }
}

@Composable
fun BackButton(clickedBack: () -> Unit, modifier: Modifier, iconSize: Dp) =
    ScreenIconButton(Icons.Filled.ArrowBack, "Back", clickedBack, modifier, iconSize)

@Composable
fun PauseButton(clickedAction: () -> Unit, modifier: Modifier, size: Dp) =
    ScreenIconButton(Icons.Filled.Pause, "Pause", clickedAction, modifier, size)

@Composable
fun ContButton(clickedAction: () -> Unit, modifier: Modifier, size: Dp) =
    ScreenIconButton(Icons.Filled.PlayArrow, "Continue", clickedAction, modifier, size)

@Composable
fun FinishBreatheButton(clickedAction: () -> Unit, modifier: Modifier, size: Dp) =
    ScreenIconButton(Icons.Filled.Done, "Finish", clickedAction, modifier, size)

/**
 * Bold text in a colour and size the caller picks, with no modifier, so the caller's layout places
 * it.
 */
@Composable
fun HighlightedText(text: String, color: Color, fontSize: TextUnit) {
    Text(text = text, color = color, fontSize = fontSize, fontWeight = FontWeight.Bold)
}
