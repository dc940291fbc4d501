/*
 * Keeps the workout settings the user is editing and turns screen actions into commands for the
 * foreground TimerService, the preset and history repositories and the bell player. Step buttons
 * change mutableConfig in memory only. Toggles go through updateConfig, which also saves. start()
 * saves, records preset use and launches the service with the normalized config. Running state
 * comes back from TimerStateStore into session, which repeat, newConfiguration and
 * restartCurrentPhase read. A low-volume check can hold back a start behind showLowVolumeWarning
 * until startAnyway or dismissLowVolumeWarning is called.
 */
package club.norvifen.timer.ui

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import club.norvifen.timer.audio.BellPlayer
import club.norvifen.timer.audio.PreviewSoundCue
import club.norvifen.timer.data.PresetRepository
import club.norvifen.timer.data.SessionStore
import club.norvifen.timer.data.SettingsRepository
import club.norvifen.timer.data.WorkoutHistoryRepository
import club.norvifen.timer.domain.AppEvent
import club.norvifen.timer.domain.AppEventLogger
import club.norvifen.timer.domain.LowVolumePolicy
import club.norvifen.timer.domain.NoOpAppEventLogger
import club.norvifen.timer.domain.RecoverStaleWorkoutSessionsUseCase
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.VolumeState
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.domain.WorkoutPreset
import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.safeLog
import club.norvifen.timer.service.TimerService
import club.norvifen.timer.service.TimerStateStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TimerViewModel(application: Application) : AndroidViewModel(application) {
    private val settingsRepository = SettingsRepository(application)
    private val presetRepository = PresetRepository(application)
    private val historyRepository = WorkoutHistoryRepository(application)
    private val sessionStore = SessionStore(application)
    private val bellPlayer = BellPlayer(application)
    /**
     * Used only to read the music stream's current and maximum volume for the low-volume check.
     */
    private val audioManager = application.getSystemService(AudioManager::class.java)!!
    private val appEventLogger: AppEventLogger = NoOpAppEventLogger

    /**
     * The draft config the UI edits. Internal so other code in the module can write it directly.
     * It differs from the saved settings until start() or updateConfig saves it.
     */
    internal val mutableConfig = MutableStateFlow(WorkoutConfig())
    val config: StateFlow<WorkoutConfig> = mutableConfig.asStateFlow()
    val presets: StateFlow<List<WorkoutPreset>> = presetRepository.presets
    val history: StateFlow<List<WorkoutSession>> = historyRepository.sessions
    private val _screen = MutableStateFlow(MainScreen.Timer)
    val screen: StateFlow<MainScreen> = _screen.asStateFlow()
    private val _playingPreview = MutableStateFlow<PreviewSoundCue?>(null)
    val playingPreview: StateFlow<PreviewSoundCue?> = _playingPreview.asStateFlow()
    private var previewMarkerJob: Job? = null
    private val _showLowVolumeWarning = MutableStateFlow(false)
    val showLowVolumeWarning: StateFlow<Boolean> = _showLowVolumeWarning.asStateFlow()

    /**
     * Mirrors TimerStateStore in viewModelScope. Eagerly plus the store's current value as initial
     * value means session.value is valid right after construction, before anything subscribes.
     */
    val session: StateFlow<TimerState> = TimerStateStore.state.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = TimerStateStore.state.value
    )

    init {
        // Runs once, synchronously, before settings are collected. The in-process session id
        // counts as active only when the phase is not IDLE, so an idle store protects no id. Stale
        // in-progress history entries outside the protected ids are then recovered at the given
        // time.
        RecoverStaleWorkoutSessionsUseCase(
            processActiveSessionIdProvider = {
                TimerStateStore.state.value.sessionId.takeUnless {
                    TimerStateStore.state.value.phase == TimerPhase.IDLE
                }
            },
            persistedActiveSessionIdProvider = TimerViewModelClosure2(sessionStore),
            recover = { protectedIds, nowMillis ->
                historyRepository.recoverStaleInProgress(protectedIds, nowMillis)
            }
        ).run()
        // Collects saved settings for the view model's whole life, passing each emission to
        // TimerViewModelClosure4x1 with this view model.
        viewModelScope.launch {
            settingsRepository.config.collect(TimerViewModelClosure4x1(this@TimerViewModel))
        }
    }

    fun setMainScreen(screen: MainScreen) {
        _screen.value = screen
        if (screen == MainScreen.History) log(AppEvent.HistoryOpened)
    }

    /**
     * Clamped rather than rejected, so a large delta pins the value at MIN_ROUNDS or MAX_ROUNDS.
     * Not saved here; the value is saved when start() runs.
     */
    fun changeRounds(delta: Int) {
        mutableConfig.value = mutableConfig.value.copy(rounds = (mutableConfig.value.rounds + delta).coerceIn(WorkoutConfig.MIN_ROUNDS, WorkoutConfig.MAX_ROUNDS))
    }

    fun changeRoundDuration(deltaSeconds: Int) {
        mutableConfig.value = mutableConfig.value.copy(
            roundDurationSeconds = (mutableConfig.value.roundDurationSeconds + deltaSeconds).coerceIn(WorkoutConfig.MIN_ROUND_SECONDS, WorkoutConfig.MAX_ROUND_SECONDS)
        )
    }

    fun changeRestDuration(deltaSeconds: Int) {
        mutableConfig.value = mutableConfig.value.copy(
            restDurationSeconds = (mutableConfig.value.restDurationSeconds + deltaSeconds).coerceIn(WorkoutConfig.MIN_REST_SECONDS, WorkoutConfig.MAX_REST_SECONDS)
        )
    }

    /**
     * Unlike the other step changers, this one uses no coerceIn and relies on normalized() for its
     * bounds.
     */
    fun changePreparationDuration(deltaSeconds: Int) {
        mutableConfig.value = mutableConfig.value.copy(
            preparationDurationSeconds = mutableConfig.value.preparationDurationSeconds + deltaSeconds
        ).normalized()
    }

    /**
     * These toggles go through updateConfig, so they are saved at once, unlike the step changers
     * above.
     */
    fun setWarning30Enabled(enabled: Boolean) = updateConfig { it.copy(warning30Enabled = enabled) }
    fun setWarning10Enabled(enabled: Boolean) = updateConfig { it.copy(warning10Enabled = enabled) }
    fun setCountdownEnabled(enabled: Boolean) = updateConfig { it.copy(countdownEnabled = enabled) }
    fun setVibrationEnabled(enabled: Boolean) = updateConfig { it.copy(vibrationEnabled = enabled) }
    fun setVoiceEnabled(enabled: Boolean) = updateConfig { it.copy(voiceEnabled = enabled) }
    fun setSoundEffectsEnabled(enabled: Boolean) {
        updateConfig { it.copy(soundEffectsEnabled = enabled) }
    }
    fun setDuckMusicDuringAlerts(enabled: Boolean) {
        updateConfig { it.copy(duckMusicDuringAlerts = enabled) }
    }
    fun setLowVolumeWarningDisabled(disabled: Boolean) {
        updateConfig { it.copy(lowVolumeWarningDisabled = disabled) }
    }

    /**
     * Normalizes first so the volume policy judges the same values that start() will use. When a
     * warning is raised, nothing starts until startAnyway is called.
     */
    fun requestStart() {
        val config = mutableConfig.value.normalized()
        if (LowVolumePolicy.shouldWarn(config, mediaVolume())) {
            _showLowVolumeWarning.value = true
            log(AppEvent.LowVolumeWarningShown)
        } else {
            start()
        }
    }

    /**
     * The flag is written through updateConfig before start() reads mutableConfig, so this start
     * saves the flag as well.
     */
    fun startAnyway(disableFutureWarning: Boolean) {
        if (disableFutureWarning) {
            setLowVolumeWarningDisabled(true)
            log(AppEvent.LowVolumeWarningDisabled)
        }
        _showLowVolumeWarning.value = false
        start()
    }

    fun dismissLowVolumeWarning() {
        _showLowVolumeWarning.value = false
    }

    fun openVolumePanel() {
        // Android Q and later get the inline volume panel; older versions open the full sound
        // settings.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent(Settings.Panel.ACTION_VOLUME)
        } else {
            Intent(Settings.ACTION_SOUND_SETTINGS)
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        getApplication<Application>().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun start() {
        val current = mutableConfig.value.normalized()
        // The save runs in a coroutine, so the service start below does not wait for it.
        viewModelScope.launch { settingsRepository.save(current) }
        // Records preset use only when the draft came from a preset (presetId is non-null).
        current.presetId?.let(presetRepository::recordUsed)
        log(AppEvent.WorkoutStarted)
        ContextCompat.startForegroundService(
            getApplication(),
            TimerService.startIntent(getApplication(), current)
        )
    }

    fun pause() {
        log(AppEvent.WorkoutPaused)
        sendAction(TimerService.ACTION_PAUSE)
    }
    fun resume() {
        log(AppEvent.WorkoutResumed)
        sendAction(TimerService.ACTION_RESUME)
    }
    /**
     * Unlike pause and resume, stop logs no event.
     */
    fun stop() = sendAction(TimerService.ACTION_STOP)
    fun manualBell() {
        log(AppEvent.ManualBellUsed)
        sendAction(TimerService.ACTION_MANUAL_BELL)
    }

    /**
     * Sends the whole current session snapshot in the intent, through startService rather than
     * startForegroundService.
     */
    fun restartCurrentPhase() {
        getApplication<Application>().startService(
            TimerService.restartIntent(getApplication(), session.value)
        )
    }

    fun repeat() {
        // Copies the running session's config back into the editor so the UI shows what is being
        // repeated.
        mutableConfig.value = session.value.config
        sendAction(TimerService.ACTION_REPEAT)
    }

    fun newConfiguration() {
        mutableConfig.value = session.value.config
        sendAction(TimerService.ACTION_STOP)
        // Publishes a fresh state built from the session's config directly to the store, so the UI
        // returns to setup without waiting on the service. session.value is read before the
        // publish.
        TimerStateStore.publish(TimerState(session.value.config))
    }

    fun applyPreset(preset: WorkoutPreset) {
        // Replaces the whole draft and tags it with the preset's id and name, which start() and
        // updatePreset use to link the draft to the preset.
        mutableConfig.value = preset.toConfig().copy(presetId = preset.id, presetName = preset.name)
        presetRepository.recordUsed(preset.id)
        log(AppEvent.PresetSelected)
    }

    fun saveCurrentAsPreset(name: String = "Meu treino") {
        // Saved as a favorite and then applied, so the draft picks up the new preset's id.
        val preset = presetRepository.create(name, mutableConfig.value, favorite = true)
        log(AppEvent.PresetCreated)
        applyPreset(preset)
    }

    fun duplicatePreset(id: String) {
        presetRepository.duplicate(id)
        log(AppEvent.PresetDuplicated)
    }
    fun updatePreset(preset: WorkoutPreset) {
        presetRepository.upsert(preset)
        // Reloads the draft only when it came from this preset, which drops any unsaved edits made
        // to it.
        if (mutableConfig.value.presetId == preset.id) {
            mutableConfig.value = preset.toConfig().copy(presetId = preset.id, presetName = preset.name)
        }
        log(AppEvent.PresetUpdated)
    }
    fun deletePreset(id: String) {
        // The draft keeps its presetId even if it points at the deleted preset.
        presetRepository.delete(id)
        log(AppEvent.PresetDeleted)
    }
    fun toggleFavorite(id: String, favorite: Boolean) {
        presetRepository.markFavorite(id, favorite)
        log(AppEvent.FavoriteChanged)
    }

    fun playPreview(cue: PreviewSoundCue) {
        _playingPreview.value = cue
        log(AppEvent.SoundTested)
        bellPlayer.playPreview(
            cue = cue,
            scope = viewModelScope,
            duckMusic = mutableConfig.value.duckMusicDuringAlerts
        )
        // Clear the playing marker after the preview, unless another play replaced it.
        previewMarkerJob?.cancel()
        // Cancelling the previous job stops an older timer from clearing a newer marker. For
        // example, play A at 0 ms, then B at 1000 ms: A's job is cancelled and B's marker clears
        // at 2800 ms. The equality check also leaves the marker alone if it changed some other
        // way.
        previewMarkerJob = viewModelScope.launch {
            delay(1800)
            if (_playingPreview.value == cue) _playingPreview.value = null
        }
    }

    fun stopPreview() {
        bellPlayer.stop()
        // Clears the marker at once. Any pending marker job then finds a different value and does
        // nothing.
        _playingPreview.value = null
    }

    override fun onCleared() {
        // Frees the player and closes the history repository before the base class clears the
        // scope.
        bellPlayer.release()
        historyRepository.close()
        super.onCleared()
    }

    private fun sendAction(action: String) {
        // Sends only the action string to the running service. The service must already be in the
        // foreground for this to take effect.
        getApplication<Application>().startService(TimerService.actionIntent(getApplication(), action))
    }

    private fun updateConfig(update: (WorkoutConfig) -> WorkoutConfig) {
        // Every toggle result is normalized before it is stored, then saved in its own coroutine.
        val next = update(mutableConfig.value).normalized()
        mutableConfig.value = next
        viewModelScope.launch { settingsRepository.save(next) }
    }

    fun controlsLocked() = log(AppEvent.ControlsLocked)
    fun controlsUnlocked() = log(AppEvent.ControlsUnlocked)
    fun landscapeModeUsed() = log(AppEvent.LandscapeModeUsed)

    private fun log(event: AppEvent) = appEventLogger.safeLog(event)

    /**
     * Music stream level as current and maximum, for LowVolumePolicy to compare.
     */
    private fun mediaVolume() = VolumeState(
        current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
        max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    )
}
