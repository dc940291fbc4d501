/*
 * Shows the saved workout presets as a scrolling list with a set of actions on each one, and
 * passes every action to the caller's callbacks. The screen keeps only two pieces of local state:
 * the preset being edited and the preset waiting for delete confirmation. When either one is
 * non-null, its dialog is drawn after the Scaffold. Apply, create, duplicate and favorite toggles
 * fire at once, while edits and list deletes go through a dialog first.
 */
package club.norvifen.timer.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.domain.WorkoutPreset
import club.norvifen.timer.domain.displayLine
import club.norvifen.timer.ui.theme.RuaYellow

/**
 * The caller owns config and presets, and this screen never changes them. Because it only calls
 * callbacks, any change shows up on screen only after the caller passes a new presets list.
 */
@Composable
fun PresetManagementScreen(
    config: WorkoutConfig,
    presets: List<WorkoutPreset>,
    onBack: () -> Unit,
    onApply: (WorkoutPreset) -> Unit,
    onCreate: () -> Unit,
    onUpdate: (WorkoutPreset) -> Unit,
    onDuplicate: (String) -> Unit,
    onDelete: (String) -> Unit,
    onToggleFavorite: (String, Boolean) -> Unit,
) {
    // Holds the preset whose editor dialog is open, with null meaning closed. remember keeps it
    // across recompositions, but it is not saved across configuration changes.
    val editing = remember { mutableStateOf<WorkoutPreset?>(null) }
    // Holds the preset waiting for delete confirmation, with null meaning no dialog.
    val deleting = remember { mutableStateOf<WorkoutPreset?>(null) }

    // The system back gesture does the same thing as the VOLTAR button.
    BackHandler(onBack = onBack)

    // The insets are set to zero and there is no top or bottom bar, so the Scaffold padding adds
    // nothing beyond what it reports.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedButton(
                        onClick = onBack,
                        modifier = Modifier.heightIn(min = 48.dp),
                    ) { Text("VOLTAR") }
                    Text(
                        text = "PRESETS",
                        modifier = Modifier.semantics { heading() },
                        fontWeight = FontWeight.Black,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
            }
            item {
                Button(
                    onClick = onCreate,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
                ) {
                    Text("NOVO PRESET")
                }
            }
            // An empty list shows one message instead of preset rows, but the header and the
            // create button stay visible.
            if (presets.isEmpty()) {
                item { Text("Nenhum preset salvo") }
            } else {
                for (preset in presets) {
                    // Keying by id keeps each row's item identity stable when presets are
                    // reordered or removed. Ids must be unique in the list, because LazyColumn
                    // rejects duplicate keys.
                    item(key = preset.id) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The preset currently loaded in config is marked as in use. For
                            // example, a preset named "Tabata" whose id equals config.presetId is
                            // shown as "TABATA · EM USO".
                            val title = if (preset.id == config.presetId) {
                                "${preset.name.uppercase()} · EM USO"
                            } else {
                                preset.name.uppercase()
                            }
                            Text(
                                text = title,
                                color = RuaYellow,
                                fontWeight = FontWeight.Black,
                            )
                            Text(preset.displayLine())
                            // Apply receives the whole preset object, while the other row
                            // callbacks receive only its id.
                            OutlinedButton(
                                onClick = { onApply(preset) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp)
                                    .testTag("management_use_${preset.id}"),
                            ) { Text("USAR") }
                            // Editing opens no dialog directly; setting the state makes the editor
                            // appear on the next recomposition.
                            OutlinedButton(
                                onClick = { editing.value = preset },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp)
                                    .testTag("management_edit_${preset.id}"),
                            ) { Text("EDITAR") }
                            OutlinedButton(
                                onClick = { onDuplicate(preset.id) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp)
                                    .testTag("management_duplicate_${preset.id}"),
                            ) { Text("DUPLICAR") }
                            // The callback gets the desired new value, which is the opposite of
                            // the current one, so favorite=false sends true. The label flips only
                            // once the caller supplies the updated preset.
                            OutlinedButton(
                                onClick = { onToggleFavorite(preset.id, !preset.favorite) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp)
                                    .testTag("management_favorite_${preset.id}"),
                            ) { Text(if (preset.favorite) "DESFAVORITAR" else "FAVORITAR") }
                            // This only stages the preset for confirmation; onDelete is not called
                            // until CONFIRMAR is pressed.
                            OutlinedButton(
                                onClick = { deleting.value = preset },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = 48.dp)
                                    .testTag("management_delete_${preset.id}"),
                            ) { Text("EXCLUIR") }
                        }
                    }
                }
            }
        }
    }

    // Save and delete call out first and then clear editing so the dialog closes. Duplicate is
    // passed through unchanged, so the editor stays open after duplicating.
    editing.value?.let { preset ->
        PresetEditorDialog(
            preset = preset,
            onDismiss = { editing.value = null },
            onSave = {
                onUpdate(it)
                editing.value = null
            },
            onDuplicate = onDuplicate,
            onDelete = {
                onDelete(it)
                editing.value = null
            },
        )
    }

    // The dialog uses the preset captured when EXCLUIR was tapped. CONFIRMAR deletes it by id and
    // then closes the dialog, while CANCELAR or dismissing the dialog only clears the state
    // without deleting anything.
    deleting.value?.let { preset ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            confirmButton = {
                Button(onClick = {
                    onDelete(preset.id)
                    deleting.value = null
                }) { Text("CONFIRMAR") }
            },
            dismissButton = {
                OutlinedButton(onClick = { deleting.value = null }) { Text("CANCELAR") }
            },
            title = { Text("EXCLUIR PRESET") },
            text = { Text("${preset.name} será removido apenas deste aparelho.") },
        )
    }
}
