/*
 * Shows a modal editor for one workout preset, holding edits in local state until the user saves.
 * The dialog keeps a draft copy of the preset and a raw name string, and derives from them whether
 * saving is allowed and whether unsaved changes exist. Closing through the back gesture, outside
 * tap or FECHAR goes through one remembered dismiss handler, while delete and discard each open
 * their own confirmation dialog before calling onDismiss. PresetSwitch gives each alert toggle a
 * full-width row as its single tap and accessibility target.
 */
package club.norvifen.timer.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.domain.WorkoutPreset
import club.norvifen.timer.ui.components.Stepper
import club.norvifen.timer.ui.theme.RuaYellow
import club.norvifen.timer.util.formatSeconds

@Composable
fun PresetEditorDialog(
    preset: WorkoutPreset,
    onDismiss: () -> Unit,
    onSave: (WorkoutPreset) -> Unit,
    onDuplicate: (String) -> Unit,
    onDelete: (String) -> Unit,
) {
    // Keyed on preset.id, so opening a different preset resets the draft and name, while
    // recompositions for the same id keep the user's edits.
    var draft by remember(preset.id) { mutableStateOf(preset) }
    var name by remember(preset.id) { mutableStateOf(preset.name) }
    // Kept as a MutableState object, not only a delegated var, so the state itself can be handed
    // to the dismiss handler built below.
    var confirmDelete by remember { mutableStateOf(false) }
    val confirmDiscardState = remember { mutableStateOf(false) }
    var confirmDiscard by confirmDiscardState
    // Trims before capping, e.g. "  Boxe  " becomes "Boxe"; a name of only spaces becomes empty,
    // which disables SALVAR and marks the field as an error.
    val normalizedName = name.trim().take(WorkoutPreset.MAX_NAME_LENGTH)
    val canSave = normalizedName.isNotBlank()
    // Uses equals on the whole preset, so any changed stepper or switch, or a name that differs
    // after trimming, counts as a change; a trailing space alone does not.
    val hasChanges = draft != preset || normalizedName != preset.name
    // Rebuilt only when hasChanges or onDismiss changes, so the handler passed to both
    // onDismissRequest and FECHAR always sees the current change flag.
    val requestDismiss = remember(hasChanges, onDismiss) {
        PresetEditorDialogPresetEditorDialogClosure3x1x1(hasChanges, onDismiss, confirmDiscardState)
    }

    AlertDialog(
        onDismissRequest = requestDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onSave(
                        draft.copy(
                            id = preset.id,
                            name = normalizedName,
                            createdAt = preset.createdAt,
                            updatedAt = System.currentTimeMillis(),
                        ),
                    )
                },
                enabled = canSave,
            ) {
                Text("SALVAR")
            }
        },
        dismissButton = { OutlinedButton(onClick = requestDismiss) { Text("FECHAR") } },
        title = { Text("CONFIGURAR PRESET") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it.take(WorkoutPreset.MAX_NAME_LENGTH) },
                    label = { Text("NOME") },
                    supportingText = { Text(if (canSave) "${normalizedName.length}/${WorkoutPreset.MAX_NAME_LENGTH}" else "Informe um nome") },
                    isError = !canSave,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Each stepper moves by a fixed amount and clamps to the WorkoutConfig bounds; its
                // enabled flags turn off the matching button once a bound is reached, e.g. rounds
                // at MAX_ROUNDS disables increase.
                Stepper("ROUNDS", draft.rounds.toString(), { draft = draft.copy(rounds = (draft.rounds - 1).coerceAtLeast(WorkoutConfig.MIN_ROUNDS)) }, { draft = draft.copy(rounds = (draft.rounds + 1).coerceAtMost(WorkoutConfig.MAX_ROUNDS)) }, draft.rounds > WorkoutConfig.MIN_ROUNDS, draft.rounds < WorkoutConfig.MAX_ROUNDS, "Diminuir rounds do preset", "Aumentar rounds do preset")
                // Steps of 30 seconds; a value within 30 of a bound is clamped to that bound
                // instead of passing it.
                Stepper("TEMPO DO ROUND", formatSeconds(draft.roundDurationSeconds), { draft = draft.copy(roundDurationSeconds = (draft.roundDurationSeconds - 30).coerceAtLeast(WorkoutConfig.MIN_ROUND_SECONDS)) }, { draft = draft.copy(roundDurationSeconds = (draft.roundDurationSeconds + 30).coerceAtMost(WorkoutConfig.MAX_ROUND_SECONDS)) }, draft.roundDurationSeconds > WorkoutConfig.MIN_ROUND_SECONDS, draft.roundDurationSeconds < WorkoutConfig.MAX_ROUND_SECONDS, "Diminuir tempo do round do preset", "Aumentar tempo do round do preset")
                // Steps of 15 seconds; a rest 10 seconds above MIN_REST_SECONDS lands exactly on
                // MIN_REST_SECONDS after a decrease.
                Stepper("DESCANSO", formatSeconds(draft.restDurationSeconds), { draft = draft.copy(restDurationSeconds = (draft.restDurationSeconds - 15).coerceAtLeast(WorkoutConfig.MIN_REST_SECONDS)) }, { draft = draft.copy(restDurationSeconds = (draft.restDurationSeconds + 15).coerceAtMost(WorkoutConfig.MAX_REST_SECONDS)) }, draft.restDurationSeconds > WorkoutConfig.MIN_REST_SECONDS, draft.restDurationSeconds < WorkoutConfig.MAX_REST_SECONDS, "Diminuir descanso do preset", "Aumentar descanso do preset")
                // Unlike the other steppers, preparation changes go through withPreparationDelta,
                // which rebuilds the preset from its config instead of clamping here.
                Stepper("PREPARAÇÃO", formatSeconds(draft.preparationDurationSeconds), { draft = draft.withPreparationDelta(-5) }, { draft = draft.withPreparationDelta(5) }, draft.preparationDurationSeconds > WorkoutConfig.MIN_PREPARATION_SECONDS, draft.preparationDurationSeconds < WorkoutConfig.MAX_PREPARATION_SECONDS, "Diminuir preparação do preset", "Aumentar preparação do preset")
                Text("ALERTAS", color = RuaYellow, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Black)
                PresetSwitch("Aviso 30 segundos", draft.warning30SecondsEnabled) { draft = draft.copy(warning30SecondsEnabled = it) }
                PresetSwitch("Aviso 10 segundos", draft.warning10SecondsEnabled) { draft = draft.copy(warning10SecondsEnabled = it) }
                PresetSwitch("Contagem regressiva", draft.countdownEnabled) { draft = draft.copy(countdownEnabled = it) }
                PresetSwitch("Vibração", draft.vibrationEnabled) { draft = draft.copy(vibrationEnabled = it) }
                PresetSwitch("Voz", draft.voiceEnabled) { draft = draft.copy(voiceEnabled = it) }
                PresetSwitch("Sinos e avisos", draft.soundEffectsEnabled) { draft = draft.copy(soundEffectsEnabled = it) }
                PresetSwitch("★ FAVORITO", draft.favorite) { draft = draft.copy(favorite = it) }
                // Passes only the original id, so edits still in the draft are not part of the
                // duplicate.
                OutlinedButton(onClick = { onDuplicate(preset.id) }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) { Text("DUPLICAR") }
                OutlinedButton(onClick = { confirmDelete = true }, modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)) { Text("REMOVER") }
            }
        },
    )
    // Confirming deletes, clears the flag and then closes the editor, so no editor stays open for
    // a removed preset.
    if (confirmDelete) AlertDialog(onDismissRequest = { confirmDelete = false }, title = { Text("Remover preset?") }, text = { Text("${preset.name} será removido apenas deste aparelho.") }, confirmButton = { Button(onClick = { onDelete(preset.id); confirmDelete = false; onDismiss() }) { Text("REMOVER") } }, dismissButton = { OutlinedButton(onClick = { confirmDelete = false }) { Text("CANCELAR") } })
    // Opened by the dismiss handler when there are unsaved changes; DESCARTAR closes the editor
    // without saving, CONTINUAR returns to editing.
    if (confirmDiscard) AlertDialog(
        onDismissRequest = { confirmDiscard = false },
        title = { Text("Descartar alterações?") },
        text = { Text("Salve o preset para aplicar nome, duração ou alertas ao treino rápido.") },
        confirmButton = { Button(onClick = { confirmDiscard = false; onDismiss() }) { Text("DESCARTAR") } },
        dismissButton = { OutlinedButton(onClick = { confirmDiscard = false }) { Text("CONTINUAR") } },
    )
}

/**
 * Closes at once when nothing changed; otherwise only raises the confirmation flag and leaves
 * closing to the discard dialog.
 */
internal fun requestDismiss(hasChanges: Boolean, onDismiss: () -> Unit, showUnsavedConfirmation: MutableState<Boolean>) {
    if (hasChanges) showUnsavedConfirmation.value = true else onDismiss()
}

/**
 * Applies the signed delta to the preparation time and round-trips through toConfig and
 * WorkoutPreset.fromConfig; no clamping happens in this function itself.
 */
private fun WorkoutPreset.withPreparationDelta(deltaSeconds: Int): WorkoutPreset {
    val draftConfig = copy(preparationDurationSeconds = preparationDurationSeconds + deltaSeconds).toConfig()
    // Reconstrói o preset a partir do config, mantendo id, criação, favorito e updatedAt.
    return WorkoutPreset.fromConfig(name, draftConfig, createdAt, id, favorite).copy(updatedAt = updatedAt)
}

@Composable
internal fun PresetSwitch(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is toggleable with Role.Switch and at least 48 dp tall, so tapping the label
    // toggles the value too.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), fontWeight = FontWeight.Bold)
        // onCheckedChange is null and semantics are cleared so the Switch is only a visual; the
        // row above is the single click and accessibility target, avoiding a double toggle or
        // duplicate announcement.
        Switch(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.clearAndSetSemantics { },
        )
    }
}
