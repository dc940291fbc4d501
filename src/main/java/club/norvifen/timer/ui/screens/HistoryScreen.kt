package club.norvifen.timer.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.WorkoutSessionSummaryCalculator
import club.norvifen.timer.domain.WorkoutStatus
import club.norvifen.timer.ui.theme.RuaYellow
import club.norvifen.timer.util.formatElapsedDuration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun HistoryScreen(history: List<WorkoutSession>) {
    var filter by rememberSaveable { mutableStateOf(HistoryFilter.All) }
    var selected by remember { mutableStateOf<WorkoutSession?>(null) }
    val sessions = history.filter { filter.accepts(it.status) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                text = "HISTÓRICO",
                color = RuaYellow,
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Black,
            )
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HistoryFilter.entries.forEach { option ->
                    FilterChip(
                        selected = filter == option,
                        onClick = { filter = option },
                        label = { Text(option.label, maxLines = 1, overflow = TextOverflow.Clip) },
                    )
                }
            }
        }
        items(sessions, key = { it.id }) { session ->
            Column(
                modifier = Modifier.fillMaxWidth().clickable { selected = session },
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(formatDate(session.startedAt), fontWeight = FontWeight.Bold)
                Text(session.presetName ?: "Treino livre", color = RuaYellow, fontWeight = FontWeight.Black)
                Text("${session.completedRounds} de ${session.configuredRounds} rounds · ${statusLabel(session.status)}")
                Text("${formatElapsedDuration(session.activeTrainingMillis)} de treino · ${formatElapsedDuration(session.totalElapsedMillis)} totais")
            }
        }
    }

    selected?.let { session ->
        val summary = WorkoutSessionSummaryCalculator.fromSession(session)
        AlertDialog(
            onDismissRequest = { selected = null },
            confirmButton = { TextButton(onClick = { selected = null }) { Text("FECHAR") } },
            title = { Text(session.presetName ?: "Treino livre") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(formatDate(session.startedAt))
                    Text("${summary.completedRounds} de ${summary.configuredRounds} rounds · ${statusLabel(summary.status)}")
                    Text("Preparação: ${formatElapsedDuration(summary.preparationMillis)}")
                    Text("Treino: ${formatElapsedDuration(summary.activeTrainingMillis)}")
                    Text("Descanso: ${formatElapsedDuration(summary.restMillis)}")
                    Text("Pausado: ${formatElapsedDuration(summary.pausedMillis)} · ${summary.pauseCount} pausas")
                    Text("Total: ${formatElapsedDuration(summary.totalElapsedMillis)}")
                }
            },
        )
    }
}

private val HistoryFilter.label: String
    get() = when (this) {
        HistoryFilter.All -> "Todos"
        HistoryFilter.Completed -> "Concluídos"
        HistoryFilter.Interrupted -> "Interrompidos"
    }

private fun HistoryFilter.accepts(status: WorkoutStatus): Boolean = when (this) {
    HistoryFilter.All -> true
    HistoryFilter.Completed -> status == WorkoutStatus.COMPLETED
    HistoryFilter.Interrupted -> status == WorkoutStatus.INTERRUPTED || status == WorkoutStatus.ABANDONED
}

private fun statusLabel(status: WorkoutStatus): String = when (status) {
    WorkoutStatus.IN_PROGRESS -> "Em andamento"
    WorkoutStatus.COMPLETED -> "Concluído"
    WorkoutStatus.INTERRUPTED -> "Interrompido"
    WorkoutStatus.ABANDONED -> "Abandonado"
}

private fun formatDate(epochMillis: Long): String =
    SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.forLanguageTag("pt-BR")).format(Date(epochMillis))
