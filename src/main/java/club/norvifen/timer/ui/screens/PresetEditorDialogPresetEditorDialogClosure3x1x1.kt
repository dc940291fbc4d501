package club.norvifen.timer.ui.screens

import androidx.compose.runtime.MutableState

/** Dismiss callback of the preset editor, forwarding to its requestDismiss. */
internal class PresetEditorDialogPresetEditorDialogClosure3x1x1 internal constructor(
    private val hasChanges: Boolean,
    private val onDismiss: () -> Unit,
    private val showUnsavedConfirmation: MutableState<Boolean>
) : () -> Unit {
    /**
     * hasChanges is fixed at construction, so a later edit needs a new instance.
     */
    override fun invoke() {
        requestDismiss(hasChanges, onDismiss, showUnsavedConfirmation)
    }
}
