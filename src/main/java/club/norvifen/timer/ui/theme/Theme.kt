package club.norvifen.timer.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Dark scheme with yellow accents: text on yellow is black, and text on black or gray is white.
 */
private val RuaColorScheme = darkColorScheme(
    primary = RuaYellow,
    onPrimary = RuaBlack,
    secondary = RuaYellow,
    onSecondary = RuaBlack,
    background = RuaBlack,
    onBackground = RuaWhite,
    surface = RuaBlack,
    onSurface = RuaWhite,
    surfaceVariant = RuaGray,
    onSurfaceVariant = RuaWhite,
)

@Composable
fun NorviFenTimerTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = RuaColorScheme, content = content)
}
