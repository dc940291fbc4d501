/*
 * Shows the end-of-workout summary and the follow-up actions. FinishedScreen turns the final
 * TimerState into a WorkoutSession, hands it to WorkoutSessionCalculator.summarize, and renders
 * the returned title, rounds line and durations. The three buttons only forward clicks to the
 * callbacks the caller passes in, and the screen keeps no state of its own. The summary is rebuilt
 * on every recomposition, so finishedAt is read from the clock each time.
 */
package club.norvifen.timer.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.WorkoutSessionCalculator
import club.norvifen.timer.domain.WorkoutStatus
import club.norvifen.timer.ui.theme.RuaBlack
import club.norvifen.timer.ui.theme.RuaYellow
import club.norvifen.timer.util.formatSeconds

@Composable
fun FinishedScreen(
    state: TimerState,
    onRepeat: () -> Unit,
    onSaveAsPreset: () -> Unit,
    onNewConfiguration: () -> Unit
) {
    // Sums the four phase timers before converting to seconds, so sub-second remainders combine:
    // parts of 1,500 ms and 1,500 ms give 3,000 ms, or 3 s, where converting each part first would
    // give 2 s.
    val totalElapsedMillis = state.preparationElapsedMillis +
        state.activeTrainingElapsedMillis +
        state.restElapsedMillis +
        state.accumulatedPausedMillis
    // A missing session id falls back to an empty string and a missing start time to 0. Once the
    // phase is FINISHED, completed rounds are raised to at least the configured count, so 4 of 5
    // shows as 5; otherwise the counted value is kept. Millisecond totals are truncated to whole
    // seconds, so 59,999 ms becomes 59 s, and the status is COMPLETED whatever the phase.
    val summary = WorkoutSessionCalculator.summarize(
        WorkoutSession(
            id = state.sessionId.orEmpty(),
            presetId = state.config.presetId,
            presetName = state.config.presetName,
            startedAt = state.sessionStartedAt ?: 0L,
            finishedAt = System.currentTimeMillis(),
            configuredRounds = state.config.rounds,
            completedRounds = state.completedRounds.coerceAtLeast(
                if (state.phase == TimerPhase.FINISHED) state.config.rounds else 0
            ),
            roundDurationSeconds = state.config.roundDurationSeconds,
            restDurationSeconds = state.config.restDurationSeconds,
            activeTrainingSeconds = (state.activeTrainingElapsedMillis / 1000L).toInt(),
            restSeconds = (state.restElapsedMillis / 1000L).toInt(),
            totalElapsedSeconds = (totalElapsedMillis / 1000L).toInt(),
            pauseCount = state.pauseCount,
            pausedSeconds = (state.accumulatedPausedMillis / 1000L).toInt(),
            status = WorkoutStatus.COMPLETED
        )
    )

    // SpaceEvenly splits the free height between the summary block and the button block.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = summary.title,
                color = RuaYellow,
                fontSize = 34.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                lineHeight = 40.sp
            )
            Text(
                text = summary.roundsLine.uppercase(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 20.dp)
            )
            // Each duration goes through the shared formatSeconds helper and carries a Portuguese
            // label.
            Text(
                text = "${summary.activeTrainingSeconds.formatSeconds()} de treino",
                fontSize = 18.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
            Text(
                text = "${summary.restSeconds.formatSeconds()} de descanso",
                fontSize = 18.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
            Text(
                text = "${summary.totalElapsedSeconds.formatSeconds()} totais",
                fontSize = 18.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
        // The buttons stretch to full width and stack 12 dp apart.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Repeat is the primary action: it is filled yellow with black text and is 64 dp tall,
            // against 58 dp for the two outlined options.
            Button(
                onClick = onRepeat,
                colors = ButtonDefaults.buttonColors(containerColor = RuaYellow, contentColor = RuaBlack),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
            ) {
                Text("REPETIR", fontSize = 16.sp, fontWeight = FontWeight.Black)
            }
            OutlinedButton(
                onClick = onSaveAsPreset,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp)
            ) {
                Text("SALVAR ESTA CONFIGURAÇÃO")
            }
            OutlinedButton(
                onClick = onNewConfiguration,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(58.dp)
            ) {
                Text("NOVA CONFIGURAÇÃO")
            }
        }
    }
}
