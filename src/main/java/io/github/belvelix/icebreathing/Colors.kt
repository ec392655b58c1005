package io.github.belvelix.icebreathing

import androidx.compose.ui.graphics.Color

// Full leaves and the rings
val mainColorTemp = Color(0xFF1E88E5)
// Empty leaves
val secondColorTemp = Color(0xFF0D47A1)
// Behind every screen
val backColor = Color(0xFF0B1D2E)
// Fill of the edge leaves
val leafColorTemp = Color(0xFF4FC3F7)
