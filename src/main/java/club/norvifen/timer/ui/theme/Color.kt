package club.norvifen.timer.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * ARGB, alpha first: 0xFF keeps every colour fully opaque.
 */
val RuaBlack = Color(0xFF000000)
val RuaYellow = Color(0xFFFFD100)
val RuaGray = Color(0xFF3A3A3A)
val RuaWhite = Color(0xFFFFFFFF)
