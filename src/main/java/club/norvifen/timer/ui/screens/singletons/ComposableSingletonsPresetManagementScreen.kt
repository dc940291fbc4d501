/*
 * Holds ready-made composable lambdas, each drawing fixed Portuguese text, stored as vals in one
 * object so each is created once and every caller reuses the same instance. Most take a RowScope
 * receiver to fit row-shaped content slots; one takes LazyItemScope for a list item, and one takes
 * no receiver.
 */
package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared button labels and texts for the preset management screen.
internal object `ComposableSingletons$PresetManagementScreenKt` {
    /**
     * The RowScope receiver limits where this can be passed, but the body ignores the scope and
     * only draws text.
     */
    internal val `lambda$452343024`: @Composable RowScope.() -> Unit = {
        Text(text = "VOLTAR")
    }

    /**
     * FontWeight.Black gives this label more weight than the other row labels, which use the
     * default weight.
     */
    internal val `lambda$1473528321`: @Composable RowScope.() -> Unit = {
        Text(
            text = "NOVO PRESET",
            fontWeight = FontWeight.Black
        )
    }

    // Shown when there are no saved presets.
    internal val `lambda$1782262581`: @Composable LazyItemScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Arrangement.spacedBy(8.dp) on the Column puts 8 dp between this line and the next.
            Text("Nenhum preset salvo", fontWeight = FontWeight.Black)
            Text("Crie um preset com a configuração atual")
        }
    }

    internal val `lambda$425285867`: @Composable RowScope.() -> Unit = {
        Text(text = "USAR")
    }

    internal val `lambda$-1014034974`: @Composable RowScope.() -> Unit = {
        Text(text = "EDITAR")
    }

    internal val `lambda$1881486307`: @Composable RowScope.() -> Unit = {
        Text(
            text = "DUPLICAR"
        )
    }

    internal val `lambda$-917405723`: @Composable RowScope.() -> Unit = {
        Text(text = "EXCLUIR")
    }

    /**
     * With no receiver, this lambda can be passed to any composable slot.
     */
    internal val `lambda$-170241646`: @Composable () -> Unit = {
        Text("Excluir preset?")
    }

    /**
     * Same text as lambda$-917405723, but a separate value, so the two can be passed to different
     * slots independently.
     */
    internal val `lambda$1791095166`: @Composable RowScope.() -> Unit = {
        Text(text = "EXCLUIR")
    }

    internal val `lambda$272790658`: @Composable RowScope.() -> Unit = {
        Text(text = "CANCELAR")
    }
}
