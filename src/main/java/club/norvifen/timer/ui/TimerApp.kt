/*
 * Builds the app's whole Compose UI by collecting the view model's state flows and choosing a
 * screen from the session phase. In the idle phase a scaffold with a bottom navigation bar
 * switches among configuration, history and settings. The preparation, round, rest and paused
 * phases show the running screen, and the finished phase shows a summary screen. Starting a
 * session first passes through a notification permission request on Android 13 and up. The
 * low-volume dialog is drawn on top of whichever screen is showing, and the window is kept awake
 * while the session is actively running.
 */
package club.norvifen.timer.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.History
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import club.norvifen.timer.R
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.ui.screens.ConfigurationScreen
import club.norvifen.timer.ui.screens.FinishedScreen
import club.norvifen.timer.ui.screens.HistoryScreen
import club.norvifen.timer.ui.screens.RunningScreen
import club.norvifen.timer.ui.screens.SettingsScreen
import club.norvifen.timer.ui.theme.RuaBlack
import club.norvifen.timer.ui.theme.RuaYellow

/**
 * The default `viewModel()` ties the view model to the nearest ViewModelStoreOwner, so all the
 * state read below survives recomposition and configuration changes.
 */
@Composable
fun TimerApp(viewModel: TimerViewModel = viewModel()) {
    val context = LocalContext.current
    // Each flow is collected only while the lifecycle is at least STARTED, and any new value
    // recomposes this function.
    val config by viewModel.config.collectAsStateWithLifecycle()
    val session by viewModel.session.collectAsStateWithLifecycle()
    val presets by viewModel.presets.collectAsStateWithLifecycle()
    val history by viewModel.history.collectAsStateWithLifecycle()
    val screen by viewModel.screen.collectAsStateWithLifecycle()
    val playingPreview by viewModel.playingPreview.collectAsStateWithLifecycle()
    val showLowVolumeWarning by viewModel.showLowVolumeWarning.collectAsStateWithLifecycle()
    // The callback ignores the granted flag, so `requestStart` runs after the dialog whether the
    // user allows or denies notifications.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.requestStart()
    }
    // The system dialog is launched only on API 33 (TIRAMISU) or higher, and only when the
    // permission is not yet granted. On API 31, for example, the first check fails, so
    // `requestStart` is called at once.
    val onStart: () -> Unit = {
        if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
        ) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            viewModel.requestStart()
        }
    }

    // This runs on every composition in every phase, so the window flag follows
    // `isActivelyRunning` rather than the screen shown.
    KeepScreenOn(session.isActivelyRunning)

    // The session phase picks the entire screen. The navigation bar exists only in the IDLE
    // branch, so tabs cannot be switched during or after a session.
    when (session.phase) {
        TimerPhase.IDLE ->
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    MainNavigation(selected = screen, onSelect = viewModel::setMainScreen)
                },
                containerColor = RuaBlack,
            ) { innerPadding ->
                Box(Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopStart) {
                    // The selected tab is read from the view model and changed only through
                    // `setMainScreen`, not held in local Compose state.
                    when (screen) {
                        MainScreen.Timer ->
                            ConfigurationScreen(
                                config = config,
                                presets = presets,
                                playingPreview = playingPreview,
                                onApplyPreset = viewModel::applyPreset,
                                onSaveCurrentAsPreset = viewModel::saveCurrentAsPreset,
                                onUpdatePreset = viewModel::updatePreset,
                                onDuplicatePreset = viewModel::duplicatePreset,
                                onDeletePreset = viewModel::deletePreset,
                                onToggleFavorite = viewModel::toggleFavorite,
                                onRoundsChange = viewModel::changeRounds,
                                onRoundDurationChange = viewModel::changeRoundDuration,
                                onRestDurationChange = viewModel::changeRestDuration,
                                onPreparationDurationChange = viewModel::changePreparationDuration,
                                onWarning30Change = viewModel::setWarning30Enabled,
                                onWarning10Change = viewModel::setWarning10Enabled,
                                onCountdownChange = viewModel::setCountdownEnabled,
                                onVibrationChange = viewModel::setVibrationEnabled,
                                onVoiceChange = viewModel::setVoiceEnabled,
                                onSoundEffectsChange = viewModel::setSoundEffectsEnabled,
                                onDuckMusicDuringAlertsChange = viewModel::setDuckMusicDuringAlerts,
                                onLowVolumeWarningDisabledChange = viewModel::setLowVolumeWarningDisabled,
                                onPreviewSound = viewModel::playPreview,
                                onStopPreview = viewModel::stopPreview,
                                onStart = onStart,
                            )

                        // History gets only the list and no callbacks, so it is read-only from
                        // here.
                        MainScreen.History -> HistoryScreen(history)
                        // Settings is given the same config and the same ducking, low-volume and
                        // preview callbacks as the configuration screen, so a toggle changed in
                        // either place shows in both.
                        MainScreen.Settings ->
                            SettingsScreen(
                                config = config,
                                playingPreview = playingPreview,
                                onDuckMusicDuringAlertsChange = viewModel::setDuckMusicDuringAlerts,
                                onLowVolumeWarningDisabledChange = viewModel::setLowVolumeWarningDisabled,
                                onPreviewSound = viewModel::playPreview,
                                onStopPreview = viewModel::stopPreview,
                            )
                    }
                }
            }

        // PAUSED sits with the active phases, so a paused session stays on the running screen,
        // where resume and stop remain reachable.
        TimerPhase.PREPARATION,
        TimerPhase.ROUND,
        TimerPhase.REST,
        TimerPhase.PAUSED,
        -> RunningScreen(
            state = session,
            onPause = viewModel::pause,
            onResume = viewModel::resume,
            onManualBell = viewModel::manualBell,
            onRestartCurrentPhase = viewModel::restartCurrentPhase,
            onControlsLocked = viewModel::controlsLocked,
            onControlsUnlocked = viewModel::controlsUnlocked,
            onLandscapeModeUsed = viewModel::landscapeModeUsed,
            onStop = viewModel::stop,
        )

        // Saving a finished session reuses the same `saveCurrentAsPreset` handler as the
        // configuration screen.
        TimerPhase.FINISHED ->
            FinishedScreen(
                state = session,
                onRepeat = viewModel::repeat,
                onSaveAsPreset = viewModel::saveCurrentAsPreset,
                onNewConfiguration = viewModel::newConfiguration,
            )
    }

    // The dialog is composed after the phase `when`, so it can overlay whichever screen that
    // branch produced.
    if (showLowVolumeWarning) {
        // Because `remember` sits inside the `if`, the checkbox state is dropped when the dialog
        // leaves composition, and each new warning starts unchecked.
        var dontWarnAgain by remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = viewModel::dismissLowVolumeWarning,
            title = { Text("Volume baixo") },
            confirmButton = {
                Button(onClick = { viewModel.startAnyway(dontWarnAgain) }) { Text("Iniciar mesmo assim") }
            },
            text = {
                Column {
                    Text("Os alertas podem não ser ouvidos durante o treino.")
                    Row(Modifier.fillMaxWidth()) {
                        Checkbox(checked = dontWarnAgain, onCheckedChange = { dontWarnAgain = it })
                        Text("Não avisar novamente")
                    }
                    // Opening the volume panel does not dismiss the dialog here, so it stays up
                    // until the user starts or cancels.
                    OutlinedButton(onClick = viewModel::openVolumePanel) { Text("Ajustar volume") }
                }
            },
            dismissButton = {
                OutlinedButton(onClick = viewModel::dismissLowVolumeWarning) { Text("Cancelar") }
            },
        )
    }
}

/**
 * Each item is marked selected only when `selected` equals its own screen. The icons pass a null
 * content description because the text label names the item.
 */
@Composable
private fun MainNavigation(selected: MainScreen, onSelect: (MainScreen) -> Unit) {
    NavigationBar(containerColor = RuaBlack, contentColor = RuaYellow) {
        NavigationBarItem(selected = selected == MainScreen.Timer, onClick = { onSelect(MainScreen.Timer) }, icon = { Icon(painterResource(R.drawable.ic_rua_handball), null) }, label = { Text("Timer") })
        NavigationBarItem(selected = selected == MainScreen.History, onClick = { onSelect(MainScreen.History) }, icon = { Icon(Icons.Rounded.History, null) }, label = { Text("Histórico") })
        NavigationBarItem(selected = selected == MainScreen.Settings, onClick = { onSelect(MainScreen.Settings) }, icon = { Icon(Icons.Rounded.Settings, null) }, label = { Text("Ajustes") })
    }
}

@Composable
private fun KeepScreenOn(enabled: Boolean) {
    // If no Activity is found in the context chain, the effect below is never set up, and the
    // keep-screen-on flag is neither set nor cleared.
    val activity = LocalContext.current.findActivity() ?: return
    // Keyed on `enabled`: when the value flips, the previous effect's `onDispose` clears the flag
    // before the new effect sets or clears it. `onDispose` also clears the flag when this call
    // leaves composition, for example after the session finishes.
    DisposableEffect(enabled) {
        if (enabled) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose { activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
    }
}

/**
 * `LocalContext` can be a wrapper, such as a theme wrapper, around the Activity. This loop walks
 * `baseContext` until it reaches an Activity, or returns null once it reaches a context that is
 * not a ContextWrapper.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
