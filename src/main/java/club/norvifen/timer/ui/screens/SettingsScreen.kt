/*
 * Renders the audio and volume settings screen from a WorkoutConfig and the currently playing
 * preview cue, holding no state of its own. Every toggle and button only reports through a
 * callback, so changes show up when the caller recomposes the screen with new values. Switch rows
 * make the whole row the tap target and silence the inner Switch. Sound rows compare their own cue
 * with the playing cue to mark which preview is sounding.
 */
package club.norvifen.timer.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import club.norvifen.timer.audio.PreviewSoundCue
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.ui.theme.RuaYellow

/**
 * The displayed state comes entirely from the config and playingPreview parameters. A toggle
 * changes nothing on screen until the caller passes an updated config back in.
 */
@Composable
fun SettingsScreen(
    config: WorkoutConfig,
    playingPreview: PreviewSoundCue?,
    onDuckMusicDuringAlertsChange: (Boolean) -> Unit,
    onLowVolumeWarningDisabledChange: (Boolean) -> Unit,
    onPreviewSound: (PreviewSoundCue) -> Unit,
    onStopPreview: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text(
            text = "CONFIGURAÇÕES",
            style = MaterialTheme.typography.headlineMedium,
            color = RuaYellow,
            fontWeight = FontWeight.Black,
        )
        Text(
            text = "ÁUDIO",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
        )
        SettingSwitchRow(
            label = "Abaixar a música durante os alertas",
            helper = "Reduz temporariamente o volume de outros apps para destacar os avisos.",
            checked = config.duckMusicDuringAlerts,
            onCheckedChange = onDuckMusicDuringAlertsChange,
        )
        Text(
            text = "VOLUME",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
        )
        // The config stores a "disabled" flag, but the switch reads as "warn me", so both
        // directions are negated. A lowVolumeWarningDisabled of false shows the switch on. Turning
        // the switch off calls onLowVolumeWarningDisabledChange(true).
        SettingSwitchRow(
            label = "Avisar quando o volume estiver baixo",
            helper = "Mostra um aviso antes do treino quando o volume pode dificultar ouvir os sinos.",
            checked = !config.lowVolumeWarningDisabled,
            onCheckedChange = { onLowVolumeWarningDisabledChange(!it) },
        )
        SoundTestSection(
            cue = playingPreview,
            onPreviewSound = onPreviewSound,
            onStopPreview = onStopPreview,
        )
    }
}

/**
 * Each SoundRow gets the same cue argument and compares it with its own cue. A null cue therefore
 * leaves every label plain.
 */
@Composable
private fun SoundTestSection(
    cue: PreviewSoundCue?,
    onPreviewSound: (PreviewSoundCue) -> Unit,
    onStopPreview: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = "TESTAR SONS",
            style = MaterialTheme.typography.titleLarge,
            color = RuaYellow,
            fontWeight = FontWeight.Black,
        )
        SoundRow("Início do round", PreviewSoundCue.StartBell, cue, onPreviewSound)
        SoundRow("Fim do round", PreviewSoundCue.RoundEndBell, cue, onPreviewSound)
        SoundRow("Fim do treino", PreviewSoundCue.WorkoutEndBell, cue, onPreviewSound)
        SoundRow("Aviso de 30s", PreviewSoundCue.Warning30, cue, onPreviewSound)
        SoundRow("Aviso de 10s", PreviewSoundCue.Warning10, cue, onPreviewSound)
        SoundRow("Contagem 3, 2, 1", PreviewSoundCue.Countdown, cue, onPreviewSound)
        SoundRow("Vibração", PreviewSoundCue.Warning10, cue, onPreviewSound)
        // This button calls onStopPreview whether or not anything is playing. The "tocando" marker
        // only clears once the caller passes a null or different cue.
        OutlinedButton(
            onClick = onStopPreview,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
        ) { Text("Parar preview") }
    }
}

@Composable
private fun SoundRow(
    label: String,
    cue: PreviewSoundCue,
    playingCue: PreviewSoundCue?,
    onPreviewSound: (PreviewSoundCue) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label gets the suffix only when playingCue equals this row's cue. For example, with
        // playingCue = Countdown, this row reads "Contagem 3, 2, 1 · tocando". weight(1f) gives
        // the text the leftover width, which keeps the button pinned at the row's end.
        Text(
            text = if (playingCue == cue) "$label · tocando" else label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
        )
        // The tap passes this row's fixed cue to onPreviewSound. Nothing here stops a preview that
        // is already running first; that is left to the callback.
        OutlinedButton(onClick = { onPreviewSound(cue) }) { Text("Ouvir") }
    }
}

@Composable
private fun SettingSwitchRow(
    label: String,
    helper: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // toggleable on the Row makes the full row one tap target with Switch role and flips the value
    // it reports. Merged semantics lets accessibility services read the label, the helper and the
    // toggle state as a single item.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .toggleable(
                value = checked,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            )
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(label, fontWeight = FontWeight.Bold)
            Text(helper, style = MaterialTheme.typography.bodySmall)
        }
        // Passing null for onCheckedChange leaves the Switch for display only, so taps fall
        // through to the row's toggleable. clearAndSetSemantics drops the Switch's own
        // accessibility node, so the row is not announced as two separate switches.
        Switch(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.clearAndSetSemantics {},
        )
    }
}
