/*
 * Holds fixed composable lambdas that the configuration screen passes in as content. The ones with
 * a LazyItemScope receiver are items for a lazy list: section headings, an empty-state line, and
 * group headers. The ones with a RowScope receiver are label content for buttons or rows. None of
 * them reads outside state, so each lambda is one shared instance whose output depends only on the
 * theme.
 */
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
    /**
     * Takes no arguments; all layout comes from SetupHeader.
     */
    internal val setupHeader: @Composable LazyItemScope.() -> Unit = {
        SetupHeader()
    }

    /**
     * heading() marks this text as a heading in the semantics tree, so screen readers can jump
     * between section titles.
     */
    internal val workoutsHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "TREINOS",
            modifier = Modifier.semantics(properties = fun SemanticsPropertyReceiver.() {
                heading()
            }),
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall,
        )
    }

    /**
     * Fixed text for an empty workout list; when to show it is up to the caller.
     */
    internal val noSavedWorkouts: @Composable LazyItemScope.() -> Unit = {
        Text(text = "Nenhum treino salvo")
    }

    internal val saveCurrentConfigurationLabel: @Composable RowScope.() -> Unit = {
        Text(text = "SALVAR CONFIGURAÇÃO ATUAL")
    }

    internal val newWorkoutLabel: @Composable RowScope.() -> Unit = {
        Text(text = "NOVO TREINO")
    }

    internal val manageWorkoutsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "GERENCIAR TREINOS")
    }

    /**
     * The icon has a null contentDescription, so accessibility services treat it as decorative and
     * read only the text. The 8.dp spacer sets the gap between icon and label inside the row.
     */
    internal val startWorkoutLabel: @Composable RowScope.() -> Unit = {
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

    /**
     * Uses the same weight, style and heading semantics as workoutsHeading, so both section titles
     * look and read alike.
     */
    internal val alertsHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "ALERTAS",
            modifier = Modifier.semantics(properties = fun SemanticsPropertyReceiver.() {
                heading()
            }),
            fontWeight = FontWeight.Black,
            style = MaterialTheme.typography.headlineSmall,
        )
    }

    /**
     * Each of the three group headers passes only its title string to AlertGroupHeader.
     */
    internal val roundWarningsHeader: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("AVISOS DURANTE O ROUND")
    }

    internal val countdownAndFeedbackHeader: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("CONTAGEM E FEEDBACK")
    }

    internal val soundAndMusicHeader: @Composable LazyItemScope.() -> Unit = {
        AlertGroupHeader("SOM E MÚSICA")
    }

    /**
     * Plain text labels for the sound stop and test controls.
     */
    internal val stopSoundLabel: @Composable RowScope.() -> Unit = {
        Text(text = "PARAR SOM")
    }

    internal val testSoundLabel: @Composable RowScope.() -> Unit = {
        Text(text = "TESTAR")
    }
}
