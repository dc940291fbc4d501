/*
 * Holds two shared button-content lambdas. Each takes a RowScope receiver and draws one constant
 * Text label in the default font weight, and as an object field each is created once and then
 * reused.
 */
package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$SettingsScreenKt` {
    internal val `lambda$-1163701119`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "TESTAR",
        )
    }

    internal val `lambda$2083521885`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "PARAR SOM",
        )
    }
}
