/*
 * Shows the timer while a session is active, picking a portrait column or a landscape split row
 * from the current configuration orientation. Both layouts use the same parts: a header with
 * phase, round and total time, a clock block with a phase-restart button, and either the controls
 * panel or a locked panel. The lock flag is held in RunningScreen with rememberSaveable and passed
 * down, while each layout keeps its own stop-dialog flag. When the timer is paused, the shown
 * phase comes from pausedFrom, so labels and buttons name the interrupted phase. Unlocking needs a
 * continuous two-second press, or the accessibility click action on the unlock area.
 */
package club.norvifen.timer.ui.screens

import android.content.res.Configuration
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.ui.theme.RuaBlack
import club.norvifen.timer.ui.theme.RuaYellow
import club.norvifen.timer.util.formatDuration
import club.norvifen.timer.util.formatElapsedDuration
import kotlinx.coroutines.delay

/**
 * Timer active screen adaptive to portrait and landscape orientation.
 *
 * Portrait keeps controls below the clock. Landscape uses a split layout,
 * with clock on the left side and controls on the right side, kept inside
 * the safe drawing area.
 */
@Composable
fun RunningScreen(
    state: TimerState,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onManualBell: () -> Unit,
    onRestartCurrentPhase: () -> Unit,
    onControlsLocked: () -> Unit = {},
    onControlsUnlocked: () -> Unit = {},
    onLandscapeModeUsed: () -> Unit = {},
    onStop: () -> Unit
) {
    // rememberSaveable keeps the lock through activity recreation such as rotation, which swaps
    // the whole layout subtree; a plain remember would come back unlocked after turning the
    // device.
    var controlsLocked by rememberSaveable { mutableStateOf(false) }
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Keyed on isLandscape, so the callback runs each time the screen enters landscape, including
    // a first composition already in landscape. Switching back to portrait re-runs the effect,
    // which then does nothing.
    LaunchedEffect(isLandscape) {
        if (isLandscape) {
            onLandscapeModeUsed()
        }
    }

    // The local flag is set before the caller is notified, so the panel swap on the next
    // recomposition depends only on this flag and not on what the callbacks do.
    val lock = {
        controlsLocked = true
        onControlsLocked()
    }

    val unlock = {
        controlsLocked = false
        onControlsUnlocked()
    }

    // Each branch is a different composable, so state remembered inside a layout (stop dialog
    // flag, scroll positions) is discarded on rotation; only controlsLocked lives above the
    // branch.
    if (isLandscape) {
        RunningLandscapeScreen(
            state = state,
            controlsLocked = controlsLocked,
            onLock = lock,
            onUnlock = unlock,
            onPause = onPause,
            onResume = onResume,
            onManualBell = onManualBell,
            onRestartCurrentPhase = onRestartCurrentPhase,
            onStop = onStop
        )
    } else {
        RunningPortraitScreen(
            state = state,
            controlsLocked = controlsLocked,
            onLock = lock,
            onUnlock = unlock,
            onPause = onPause,
            onResume = onResume,
            onManualBell = onManualBell,
            onRestartCurrentPhase = onRestartCurrentPhase,
            onStop = onStop
        )
    }
}

/**
 * Stacks header, clock block and the controls or locked panel in one vertically scrolling column,
 * so the large fonts still fit on short screens. The stop dialog sits outside the column and must
 * be confirmed before onStop runs.
 */
@Composable
private fun RunningPortraitScreen(
    state: TimerState,
    controlsLocked: Boolean,
    onLock: () -> Unit,
    onUnlock: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onManualBell: () -> Unit,
    onRestartCurrentPhase: () -> Unit,
    onStop: () -> Unit
) {
    // A plain remember, so an open stop dialog is dropped when rotation removes this layout from
    // composition.
    var showStopDialog by remember { mutableStateOf(false) }
    // While paused, pausedFrom supplies the interrupted phase and may be null, which phaseLabel
    // maps to "TREINO". Example: PAUSED with pausedFrom REST makes the restart button read
    // "REINICIAR DESCANSO".
    val displayedPhase =
        if (state.phase == TimerPhase.PAUSED) state.pausedFrom else state.phase

    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TimerHeader(state = state, phase = displayedPhase)

        TimerBlock(
            state = state,
            phase = displayedPhase,
            controlsLocked = controlsLocked,
            onRestartCurrentPhase = onRestartCurrentPhase
        )

        // Locking replaces the whole controls panel, and TimerBlock hides its restart button, so
        // the hold area is the only control left on screen.
        if (controlsLocked) {
            LockedPanel(onUnlock = onUnlock)
        } else {
            ControlsPanel(
                state = state,
                onPause = onPause,
                onResume = onResume,
                onManualBell = onManualBell,
                onLock = onLock,
                onStopRequest = { showStopDialog = true }
            )
        }
    }

    // The confirm path clears the flag before calling onStop, so the dialog does not reappear if
    // this screen stays composed after stopping.
    if (showStopDialog) {
        StopDialog(
            onDismiss = { showStopDialog = false },
            onStop = {
                showStopDialog = false
                onStop()
            }
        )
    }
}

/**
 * Splits the width 1.8 to 1.0, giving the clock column about 64% (1.8 / 2.8) of the space left
 * after the 24 dp gap and the controls about 36%. Each column scrolls on its own, so either side
 * can overflow without pushing the other.
 */
@Composable
private fun RunningLandscapeScreen(
    state: TimerState,
    controlsLocked: Boolean,
    onLock: () -> Unit,
    onUnlock: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onManualBell: () -> Unit,
    onRestartCurrentPhase: () -> Unit,
    onStop: () -> Unit
) {
    var showStopDialog by remember { mutableStateOf(false) }
    val displayedPhase =
        if (state.phase == TimerPhase.PAUSED) state.pausedFrom else state.phase

    Row(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1.8f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TimerHeader(state = state, phase = displayedPhase)

            TimerBlock(
                state = state,
                phase = displayedPhase,
                controlsLocked = controlsLocked,
                onRestartCurrentPhase = onRestartCurrentPhase
            )
        }

        Column(
            modifier = Modifier
                .weight(1.0f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Same lock rule as portrait: the locked panel takes the whole right column in place
            // of the controls.
            if (controlsLocked) {
                LockedPanel(onUnlock = onUnlock)
            } else {
                ControlsPanel(
                    state = state,
                    onPause = onPause,
                    onResume = onResume,
                    onManualBell = onManualBell,
                    onLock = onLock,
                    onStopRequest = { showStopDialog = true }
                )
            }
        }
    }

    if (showStopDialog) {
        StopDialog(
            onDismiss = { showStopDialog = false },
            onStop = {
                showStopDialog = false
                onStop()
            }
        )
    }
}

/**
 * The title shows "PAUSADO" whenever the real phase is paused and the shown phase's label
 * otherwise. The round line uses config.rounds as the total. Total time is the ticking clock minus
 * the session start. For example, a start of 10_000 and now at 75_000 gives 65_000 ms.
 */
@Composable
private fun TimerHeader(state: TimerState, phase: TimerPhase?) {
    val phaseText = phaseLabel(phase)

    val now = rememberTickingElapsedRealtime()
    val started = state.sessionStartedElapsedRealtime
    // A null start shows zero, and coerceAtLeast keeps a start later than the clock from giving a
    // negative duration.
    val totalElapsed = if (started != null) (now - started).coerceAtLeast(0L) else 0L

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = if (state.phase == TimerPhase.PAUSED) "PAUSADO" else phaseText,
            fontSize = 26.sp,
            fontWeight = FontWeight.Black
        )

        Spacer(Modifier.height(12.dp))

        Text(
            text = "ROUND ${state.currentRound} DE ${state.config.rounds}",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = "Tempo total ${formatElapsedDuration(totalElapsed)}",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.60f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Returns SystemClock.elapsedRealtime refreshed every intervalMillis. Each write to the state
 * value makes callers recompose, which is what advances the header's total time. The loop belongs
 * to an effect keyed on Unit, so it runs while the caller stays composed and is cancelled when it
 * leaves.
 */
@Composable
private fun rememberTickingElapsedRealtime(intervalMillis: Long = 1000L): Long {
    // Starts at the current time so the first frame is accurate instead of waiting a full
    // interval.
    var now by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    LaunchedEffect(Unit) {
        while (true) {
            delay(intervalMillis)
            now = SystemClock.elapsedRealtime()
        }
    }
    return now
}

/**
 * Draws the remaining time in RuaYellow across the full width, then a subtitle chosen by phase.
 * large switches between 88 sp and 64 sp with matching line heights; the one call here passes
 * true.
 */
@Composable
private fun TimerClock(
    state: TimerState,
    phase: TimerPhase?,
    large: Boolean
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        val text = formatDuration(state.remainingMillis)

        Text(
            text = text,
            color = RuaYellow,
            fontSize = if (large) 88.sp else 64.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            lineHeight = if (large) 94.sp else 70.sp,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(12.dp))

        // PREPARATION names the round about to start. REST previews currentRound + 1 with the
        // configured rest length. For example, round 3 with restDurationSeconds 60 gives "PRÓXIMO:
        // ROUND 4 · DESCANSO" followed by formatDuration(60_000). Other phases fall back to
        // phaseLabel.
        val sub = when (phase) {
            TimerPhase.PREPARATION ->
                "ROUND ${state.currentRound} COMEÇA EM"

            TimerPhase.REST -> "PRÓXIMO: ROUND ${state.currentRound + 1} · DESCANSO ${formatDuration(state.config.restDurationSeconds * 1000L)}"

            else -> phaseLabel(phase)
        }

        Text(
            text = sub,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun TimerBlock(
    state: TimerState,
    phase: TimerPhase?,
    controlsLocked: Boolean,
    onRestartCurrentPhase: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        TimerClock(
            state = state,
            phase = phase,
            large = true,
        )

        // Restart is offered only for ROUND or REST as shown, which includes being paused inside
        // them, and only while unlocked. Preparation, finished and a null phase never get the
        // button.
        if (!controlsLocked && (phase == TimerPhase.ROUND || phase == TimerPhase.REST)) {
            val currentPhaseRestartLabel =
                if (phase == TimerPhase.ROUND) "REINICIAR ROUND" else "REINICIAR DESCANSO"
            val currentPhaseRestartDescription = buildString {
                append(
                    if (phase == TimerPhase.ROUND) {
                        "Reiniciar round atual"
                    } else {
                        "Reiniciar descanso atual"
                    }
                )
                // Reads state.phase rather than the shown phase, because the pause is only visible
                // there. The spoken description then adds that the pause is kept.
                if (state.phase == TimerPhase.PAUSED) {
                    append(", mantendo pausado")
                }
            }
            OutlinedButton(
                onClick = onRestartCurrentPhase,
                modifier = Modifier.heightIn(min = 48.dp).semantics {
                    contentDescription = currentPhaseRestartDescription
                }
            ) {
                Text(
                    currentPhaseRestartLabel,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Builds the unlocked controls: a full-width pause or resume button, a row with the manual bell
 * and the lock, and the stop request. phaseLabelText is the lowercase noun used only in spoken
 * descriptions; ROUND, a null pausedFrom and any other phase all give "round".
 */
@Composable
private fun ControlsPanel(
    state: TimerState,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onManualBell: () -> Unit,
    onLock: () -> Unit,
    onStopRequest: () -> Unit,
) {
    val displayedPhase =
        if (state.phase == TimerPhase.PAUSED) state.pausedFrom else state.phase
    val phaseLabelText = when (displayedPhase) {
        TimerPhase.PREPARATION -> "preparação"
        TimerPhase.REST -> "descanso"
        else -> "round"
    }
    val isPaused = state.phase == TimerPhase.PAUSED

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The callback is chosen during composition from isPaused. When the phase changes,
        // recomposition swaps pause for resume along with the label and description.
        Button(
            onClick = if (isPaused) onResume else onPause,
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .semantics {
                    contentDescription =
                        if (isPaused) {
                            "Continuar $phaseLabelText"
                        } else {
                            "Pausar $phaseLabelText"
                        }
                },
            colors = ButtonDefaults.buttonColors(
                containerColor = RuaYellow,
                contentColor = RuaBlack
            )
        ) {
            Text(
                if (isPaused) "CONTINUAR" else "PAUSAR",
                fontWeight = FontWeight.Black
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            ActionOutlinedButton(
                label = "TOCAR SINO",
                description = "Tocar sino manualmente",
                modifier = Modifier
                    .weight(1f),
                onClick = onManualBell
            )

            // Written out instead of using ActionOutlinedButton so its longer label can wrap to
            // two centred lines.
            OutlinedButton(
                onClick = onLock,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 58.dp)
                    .semantics { contentDescription = "Bloquear controles" }
            ) {
                Text(
                    "BLOQUEAR CONTROLES",
                    maxLines = 2,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Only opens the confirmation dialog owned by the parent layout; nothing stops until it is
        // confirmed.
        OutlinedButton(
            onClick = onStopRequest,
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .semantics { contentDescription = "Encerrar treino" }
        ) {
            Text("ENCERRAR TREINO", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Implements hold-to-unlock. Raw MotionEvents set pressing, and an effect keyed on pressing polls
 * every 50 ms. It maps the time held over UNLOCK_HOLD_MILLIS onto 0..1, so 500 ms held gives 0.25.
 * On reaching 1 it gives haptic feedback, calls onUnlock once and clears pressing. Releasing early
 * resets the bar to 0, and completed keeps a full bar from being reset by the release that
 * follows.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun LockedPanel(onUnlock: () -> Unit) {
    var pressing by remember { mutableStateOf(false) }
    var progress by remember { mutableFloatStateOf(0f) }
    var completed by remember { mutableStateOf(false) }
    val haptic = LocalHapticFeedback.current

    // Restarts every time pressing flips. A release cancels the running loop, so the reset must
    // happen both here and in the pointer handler.
    LaunchedEffect(pressing) {
        if (!pressing) {
            if (!completed) {
                progress = 0f
            }
            return@LaunchedEffect
        }

        // Cleared at each new press so the panel can complete again if it stays composed after an
        // unlock.
        completed = false
        val start = System.currentTimeMillis()

        // Ends on release or when progress reaches 1. Setting pressing to false inside the loop
        // also relaunches this effect on its not-pressing branch, which leaves progress at 1
        // because completed is already set.
        while (pressing && progress < 1f) {
            val elapsed = System.currentTimeMillis() - start
            progress = (elapsed / UNLOCK_HOLD_MILLIS.toFloat()).coerceIn(0f, 1f)

            if (progress >= 1f && !completed) {
                completed = true
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onUnlock()
                pressing = false
            }

            delay(50)
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🔒", fontSize = 30.sp)
        Text(
            "CONTROLES BLOQUEADOS",
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Black
        )
        Text(
            "Continue pressionando por 2 segundos para desbloquear",
            textAlign = TextAlign.Center
        )
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
            color = RuaYellow
        )

        val pressModifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 58.dp)
            .border(1.dp, RuaYellow, RoundedCornerShape(50))
            .pointerInteropFilter { event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        pressing = true
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        pressing = false
                        if (!completed) {
                            progress = 0f
                        }
                    }
                }
                true
            }
        // The semantics click action calls onUnlock directly, with no hold; the content
        // description tells accessibility users this.
        Box(
            modifier = pressModifier
                .semantics {
                    contentDescription =
                        "Desbloquear controles. Ative para desbloquear. Com toque comum, continue pressionando por 2 segundos."
                    onClick(label = "Desbloquear controles") {
                        onUnlock()
                        true
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Text("SEGURAR PARA DESBLOQUEAR", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Outlined button with a 58 dp minimum height whose spoken description can differ from its visible
 * label.
 */
@Composable
private fun ActionOutlinedButton(
    label: String,
    description: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 58.dp)
            .semantics { contentDescription = description }
    ) {
        Text(
            label,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Back, an outside tap and VOLTAR all go through onDismiss; only ENCERRAR calls onStop.
 */
@Composable
private fun StopDialog(
    onDismiss: () -> Unit,
    onStop: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Encerrar treino?") },
        text = { Text("O treino atual será finalizado e o progresso do timer será encerrado.") },
        confirmButton = {
            Button(onClick = onStop) { Text("ENCERRAR") }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) { Text("VOLTAR") }
        }
    )
}

/**
 * Internal, so it is visible across the module. The else branch covers null and any TimerPhase
 * value not listed.
 */
internal fun phaseLabel(phase: TimerPhase?): String = when (phase) {
    TimerPhase.PREPARATION -> "PREPARAÇÃO"
    TimerPhase.ROUND -> "ROUND"
    TimerPhase.REST -> "DESCANSO"
    TimerPhase.PAUSED -> "PAUSADO"
    TimerPhase.FINISHED -> "TREINO CONCLUÍDO"
    else -> "TREINO"
}

/**
 * Hold time in milliseconds for unlocking. The instruction text and the accessibility description
 * both say 2 seconds, so they must change with it.
 */
private const val UNLOCK_HOLD_MILLIS = 2_000L
