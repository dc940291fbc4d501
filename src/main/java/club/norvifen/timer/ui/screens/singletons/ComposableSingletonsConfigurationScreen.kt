package club.norvifen.timer.ui.screens.singletons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import club.norvifen.timer.ui.screens.AlertGroupHeader
import club.norvifen.timer.ui.screens.SetupHeader

// Stateless composable content shared by the configuration screen's lists and buttons.
internal object `ComposableSingletons$ConfigurationScreenKt` {
    internal val `lambda$277894289`: @Composable LazyItemScope.() -> Unit = {
        SetupHeader()
    }

    internal val `lambda$1120259208`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "TREINOS",
            modifier = Modifier.semantics(properties = fun SemanticsPropertyReceiver.() {
                heading()
            }),
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall,
        )
    }

    internal val `lambda$1303108003`: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Nenhum treino salvo")
    }

    internal val `lambda$-328985780`: @Composable RowScope.() -> Unit = {
        Text(text = "SALVAR CONFIGURAÇÃO ATUAL")
    }

    internal val `lambda$520619422`: @Composable RowScope.() -> Unit = {
        Text(text = "NOVO TREINO")
    }

    internal val `lambda$-1525769229`: @Composable RowScope.() -> Unit = {
        Text(text = "GERENCIAR TREINOS")
    }

    internal val `lambda$2101580068`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "INICIAR TREINO",
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.titleMedium,
        )
    }

    internal val `lambda$-691891902`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "ALERTAS",
            modifier = Modifier.semantics(properties = fun SemanticsPropertyReceiver.() {
                heading()
            }),
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall,
        )
    }

    internal val `lambda$-829625078`: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("AVISOS DURANTE O ROUND")
    }

    internal val `lambda$-79321241`: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("CONTAGEM E FEEDBACK")
    }

    internal val `lambda$921083875`: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("SOM E MÚSICA")
    }

    internal val `lambda$-2001854752`: @Composable RowScope.() -> Unit = {
        Text(text = "PARAR SOM")
    }

    internal val `lambda$1717741116`: @Composable RowScope.() -> Unit = {
        Text(text = "TESTAR")
    }
}
