package io.elsatia.player.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Farben der Oberfläche; dieselben Werte wie res/values/colors.xml. */
object ElsaTiaColors {
    val surface = Color(0xFF0F1218)
    val card = Color(0xFF1B212B)
    val onSurface = Color(0xFFF1F3F6)
    val onSurfaceVariant = Color(0xFFAEB6C2)
    val accent = Color(0xFF29B6F6)
    val border = Color(0xFF323B49)
}

/** Abstände und Kachelmaße für den Fernseher. */
object ElsaTiaLayout {
    /** Hält Inhalte von den Bildrändern fern, die manche Fernseher abschneiden. */
    val overscanPadding = 48.dp
    val homeTileGap = 24.dp
    val homeTileRadius = 16.dp
    val homeTileSize = 260.dp
}

/** Schriftgrößen. */
object ElsaTiaTypeScale {
    val headline = 48.sp
    val title = 36.sp
    val subtitle = 28.sp
    val body = 20.sp
}
