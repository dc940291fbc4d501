/*
 * Holds fixed composable lambdas, each drawing one Text with a constant label. Because they are
 * fields of a single object, callers reuse the same instances. Two have no receiver and fit plain
 * text slots. Four take a RowScope receiver, which matches the content slot of Material3 buttons,
 * and two of those are bold.
 */
package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object `ComposableSingletons$RunningScreenKt` {
    internal val `lambda$903430833`: @Composable () -> Unit = @Composable {
        Text(
            text = "A fase atual será interrompida.",
        )
    }

    internal val `lambda$-2107625296`: @Composable () -> Unit = @Composable {
        Text(
            text = "Encerrar treino?",
        )
    }

    internal val `lambda$-1277877344`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "CANCELAR",
        )
    }

    internal val `lambda$165975196`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "ENCERRAR",
        )
    }

    internal val `lambda$-1802250572`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "BLOQUEAR",
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * This shows the same text as the plain ENCERRAR lambda but in bold, so swapping the two
     * changes only the rendered weight.
     */
    internal val `lambda$-1303901928`: @Composable (RowScope.() -> Unit) = @Composable {
        Text(
            text = "ENCERRAR",
            fontWeight = FontWeight.Bold,
        )
    }
}
