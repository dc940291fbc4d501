/*
 * Keeps one in-progress timer session as flat key-value pairs in a private SharedPreferences file,
 * and restores it only when the stored snapshot is consistent with itself. save writes every
 * TimerState and WorkoutConfig field, and stores -1 for nullable numbers that have no value; load
 * reads them back and turns negative values into null. A snapshot that fails parsing, config
 * normalization or the structural checks is wiped through clear before load returns null.
 * hasSnapshot looks only for the phase key, so it can report true for a snapshot that load then
 * discards. activeSessionId goes through load, so calling it can also erase an invalid snapshot.
 */
package club.norvifen.timer.data

import android.content.Context
import android.content.SharedPreferences
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.WorkoutConfig

class SessionStore(context: Context) {
    /**
     * The file holds at most one session, because every save writes the same fixed keys.
     */
    private val preferences = context.getSharedPreferences("active_timer_session", Context.MODE_PRIVATE)

    /**
     * Commits with apply, so the in-memory values change at once and the disk write happens
     * asynchronously. A null pausedFrom, presetId or presetName passed to putString removes that
     * key, and load then reads it back as null. Nullable numbers use the -1 sentinel, which load
     * undoes with takeIf { it >= 0 }.
     */
    fun save(state: TimerState) {
        preferences.edit()
            .putString(KEY_PHASE, state.phase.name)
            .putString(KEY_PAUSED_FROM, state.pausedFrom?.name)
            .putInt(KEY_CURRENT_ROUND, state.currentRound)
            .putLong(KEY_REMAINING, state.remainingMillis)
            .putLong(KEY_END_ELAPSED, state.phaseEndElapsedRealtime ?: -1L)
            .putString(KEY_SESSION_ID, state.sessionId)
            .putLong(KEY_SESSION_STARTED_AT, state.sessionStartedAt ?: -1L)
            .putLong(
                KEY_SESSION_STARTED_ELAPSED,
                state.sessionStartedElapsedRealtime ?: -1L
            )
            .putInt(KEY_BOOT_COUNT, state.bootCount ?: -1)
            .putLong(
                KEY_CURRENT_PHASE_STARTED_ELAPSED,
                state.currentPhaseStartedElapsedRealtime ?: -1L
            )
            .putLong(KEY_PHASE_GENERATION, state.phaseGeneration)
            .putInt(KEY_COMPLETED_ROUNDS, state.completedRounds)
            .putInt(KEY_PAUSE_COUNT, state.pauseCount)
            .putLong(KEY_ACCUMULATED_PAUSED, state.accumulatedPausedMillis)
            .putLong(KEY_PREPARATION_ELAPSED, state.preparationElapsedMillis)
            .putLong(KEY_ACTIVE_ELAPSED, state.activeTrainingElapsedMillis)
            .putLong(KEY_REST_ELAPSED, state.restElapsedMillis)
            .putLong(KEY_PAUSE_STARTED_ELAPSED, state.pauseStartedElapsedRealtime ?: -1L)
            .putInt(KEY_ROUNDS, state.config.rounds)
            .putInt(KEY_ROUND_SECONDS, state.config.roundDurationSeconds)
            .putInt(KEY_REST_SECONDS, state.config.restDurationSeconds)
            .putInt(KEY_PREPARATION_SECONDS, state.config.preparationDurationSeconds)
            .putBoolean(KEY_WARNING_30_ENABLED, state.config.warning30Enabled)
            .putBoolean(KEY_WARNING_10_ENABLED, state.config.warning10Enabled)
            .putBoolean(KEY_COUNTDOWN_ENABLED, state.config.countdownEnabled)
            .putBoolean(KEY_VIBRATION_ENABLED, state.config.vibrationEnabled)
            .putBoolean(KEY_VOICE_ENABLED, state.config.voiceEnabled)
            .putBoolean(KEY_SOUND_EFFECTS_ENABLED, state.config.soundEffectsEnabled)
            .putBoolean(KEY_DUCK_MUSIC_DURING_ALERTS, state.config.duckMusicDuringAlerts)
            .putBoolean(
                KEY_LOW_VOLUME_WARNING_DISABLED,
                state.config.lowVolumeWarningDisabled
            )
            .putString(KEY_PRESET_ID, state.config.presetId)
            .putString(KEY_PRESET_NAME, state.config.presetName)
            .apply()
    }

    /**
     * When no phase key exists, load returns null without clearing anything. Every other rejection
     * path deletes the whole snapshot, so a corrupt entry is not read again.
     */
    fun load(): TimerState? {
        val phaseName = preferences.getString(KEY_PHASE, null) ?: return null
        val phase = runCatching { TimerPhase.valueOf(phaseName) }.getOrNull()
            ?: return discardSnapshot()
        // IDLE and FINISHED are never resumed, so a snapshot left in either phase is dropped
        // instead of restored.
        if (phase == TimerPhase.IDLE || phase == TimerPhase.FINISHED) {
            return discardSnapshot()
        }

        val pausedFromName = preferences.getString(KEY_PAUSED_FROM, null)
        val pausedFrom = pausedFromName
            ?.let { runCatching { TimerPhase.valueOf(it) }.getOrNull() }
        // An absent pausedFrom is a valid null, but a stored name that is not a TimerPhase means
        // the snapshot is corrupt.
        if (pausedFromName != null && pausedFrom == null) {
            return discardSnapshot()
        }

        // Missing keys fall back to defaults, but several defaults are chosen so that
        // hasValidStructure rejects them. For example, phaseGeneration defaults to -1 and fails
        // the check that it is greater than 0, and a missing session id fails the blank check.
        val state = TimerState(
            config = WorkoutConfig(
                rounds = preferences.getInt(KEY_ROUNDS, WorkoutConfig.DEFAULT_ROUNDS),
                roundDurationSeconds = preferences.getInt(KEY_ROUND_SECONDS, WorkoutConfig.DEFAULT_ROUND_SECONDS),
                restDurationSeconds = preferences.getInt(KEY_REST_SECONDS, WorkoutConfig.DEFAULT_REST_SECONDS),
                preparationDurationSeconds = preferences.getInt(KEY_PREPARATION_SECONDS, WorkoutConfig.PREPARATION_SECONDS),
                warning30Enabled = preferences.getBoolean(KEY_WARNING_30_ENABLED, true),
                warning10Enabled = preferences.getBoolean(KEY_WARNING_10_ENABLED, true),
                countdownEnabled = preferences.getBoolean(KEY_COUNTDOWN_ENABLED, true),
                vibrationEnabled = preferences.getBoolean(KEY_VIBRATION_ENABLED, true),
                voiceEnabled = preferences.getBoolean(KEY_VOICE_ENABLED, true),
                soundEffectsEnabled = preferences.getBoolean(KEY_SOUND_EFFECTS_ENABLED, true),
                duckMusicDuringAlerts = preferences.getBoolean(
                    KEY_DUCK_MUSIC_DURING_ALERTS,
                    true
                ),
                lowVolumeWarningDisabled = preferences.getBoolean(
                    KEY_LOW_VOLUME_WARNING_DISABLED,
                    false
                ),
                presetId = preferences.getString(KEY_PRESET_ID, null),
                presetName = preferences.getString(KEY_PRESET_NAME, null)
            ),
            phase = phase,
            pausedFrom = pausedFrom,
            currentRound = preferences.getInt(KEY_CURRENT_ROUND, 1),
            remainingMillis = preferences.getLong(KEY_REMAINING, 0L),
            phaseEndElapsedRealtime = preferences.getLong(KEY_END_ELAPSED, -1L).takeIf { it >= 0 },
            sessionId = preferences.getString(KEY_SESSION_ID, null),
            sessionStartedAt = preferences.getLong(KEY_SESSION_STARTED_AT, -1L).takeIf { it >= 0 },
            sessionStartedElapsedRealtime = preferences
                .getLong(KEY_SESSION_STARTED_ELAPSED, -1L)
                .takeIf { it >= 0 },
            bootCount = preferences.getInt(KEY_BOOT_COUNT, -1).takeIf { it >= 0 },
            currentPhaseStartedElapsedRealtime = preferences
                .getLong(KEY_CURRENT_PHASE_STARTED_ELAPSED, -1L)
                .takeIf { it >= 0 },
            phaseGeneration = preferences.getLong(KEY_PHASE_GENERATION, -1L),
            completedRounds = preferences.getInt(KEY_COMPLETED_ROUNDS, 0),
            pauseCount = preferences.getInt(KEY_PAUSE_COUNT, 0),
            accumulatedPausedMillis = preferences.getLong(KEY_ACCUMULATED_PAUSED, 0L),
            preparationElapsedMillis = preferences.getLong(KEY_PREPARATION_ELAPSED, 0L),
            activeTrainingElapsedMillis = preferences.getLong(KEY_ACTIVE_ELAPSED, 0L),
            restElapsedMillis = preferences.getLong(KEY_REST_ELAPSED, 0L),
            pauseStartedElapsedRealtime = preferences
                .getLong(KEY_PAUSE_STARTED_ELAPSED, -1L)
                .takeIf { it >= 0 }
        )
        // Any stored config that normalized() would change counts as out of range, and the whole
        // snapshot is discarded rather than repaired.
        if (state.config != state.config.normalized() || !hasValidStructure(state)) {
            return discardSnapshot()
        }
        return state
    }

    /**
     * Removes every key in this preferences file, not only the keys listed in the companion
     * object.
     */
    fun clear() {
        preferences.edit().clear().apply()
    }

    /**
     * This is a key-presence test only, so it never parses or validates the snapshot.
     */
    fun hasSnapshot(): Boolean = preferences.contains(KEY_PHASE)

    fun activeSessionId(): String? = load()?.sessionId

    /**
     * Shared exit for rejected snapshots, so that each failure path both wipes storage and yields
     * null.
     */
    private fun discardSnapshot(): TimerState? {
        clear()
        return null
    }

    /**
     * Rejects combinations of fields that a running or paused session could not produce. The
     * checks are ordered so that later ones can use !! on fields that earlier checks have already
     * shown to be non-null.
     */
    private fun hasValidStructure(state: TimerState): Boolean {
        // The identity and clock fields must all be present. A phase cannot start before its
        // session. For example, a session started at elapsed 5000 with a phase started at 4000 is
        // rejected.
        if (
            state.sessionId.isNullOrBlank() ||
            state.sessionStartedAt?.let { it >= 0 } != true ||
            state.sessionStartedElapsedRealtime?.let { it >= 0 } != true ||
            state.bootCount == null ||
            state.currentPhaseStartedElapsedRealtime == null ||
            state.phaseGeneration <= 0L ||
            state.currentPhaseStartedElapsedRealtime!! <
            state.sessionStartedElapsedRealtime!!
        ) {
            return false
        }

        // Counters are checked against the config. With 3 rounds, currentRound must be between 1
        // and 3, completedRounds must be between 0 and currentRound, and no duration or count may
        // be negative.
        if (
            state.currentRound !in 1..state.config.rounds ||
            state.completedRounds !in 0..state.currentRound ||
            state.remainingMillis < 0 ||
            state.pauseCount < 0 ||
            state.accumulatedPausedMillis < 0 ||
            state.preparationElapsedMillis < 0 ||
            state.activeTrainingElapsedMillis < 0 ||
            state.restElapsedMillis < 0
        ) {
            return false
        }

        // A paused state is judged by the phase it paused from. A PAUSED state with a null
        // pausedFrom gives null here and is rejected by the when below.
        val originalPhase = if (state.phase == TimerPhase.PAUSED) {
            state.pausedFrom
        } else {
            state.phase
        }
        // A rest phase cannot exist when the configured rest is zero seconds or less.
        if (
            originalPhase == TimerPhase.REST &&
            state.config.restDurationSeconds <= 0
        ) {
            return false
        }
        // Rest only happens between rounds, so rest on or after the last round is rejected. For
        // example, with 3 rounds, REST with currentRound 3 is invalid.
        if (
            originalPhase == TimerPhase.REST &&
            state.currentRound >= state.config.rounds
        ) {
            return false
        }
        // During preparation or a round the current round is not yet completed;
        // during rest it already is.
        val roundAdvanceRule = when (originalPhase) {
            TimerPhase.PREPARATION,
            TimerPhase.ROUND -> true
            TimerPhase.REST -> false
            else -> null
        }
        if (roundAdvanceRule == null) {
            return false
        }
        // For example, ROUND or PREPARATION with currentRound 2 needs completedRounds 1, while
        // REST with currentRound 2 needs completedRounds 2.
        val advanceRuleMatches = if (roundAdvanceRule) {
            state.completedRounds == state.currentRound - 1
        } else {
            state.completedRounds == state.currentRound
        }
        if (!advanceRuleMatches) return false

        // A paused snapshot has a frozen countdown. It has no end timestamp, it has a pause start
        // equal to the current phase start stamp, at least one recorded pause, and time left.
        return if (state.phase == TimerPhase.PAUSED) {
            (state.pausedFrom == TimerPhase.PREPARATION ||
                state.pausedFrom == TimerPhase.ROUND ||
                state.pausedFrom == TimerPhase.REST) &&
                state.phaseEndElapsedRealtime == null &&
                state.pauseStartedElapsedRealtime != null &&
                state.pauseStartedElapsedRealtime ==
                state.currentPhaseStartedElapsedRealtime &&
                state.pauseCount > 0 &&
                state.remainingMillis > 0
        } else {
            // A running snapshot must not carry pause data. Its end timestamp cannot come before
            // the phase start, and remainingMillis must be positive, because zero would mean the
            // phase already ended.
            state.pausedFrom == null &&
                state.phaseEndElapsedRealtime != null &&
                state.phaseEndElapsedRealtime!! >=
                state.currentPhaseStartedElapsedRealtime!! &&
                state.pauseStartedElapsedRealtime == null &&
                state.remainingMillis > 0
        }
    }

    /**
     * These strings are the on-disk format. Renaming one makes existing snapshots lose that value,
     * so they fall back to defaults or get discarded by load.
     */
    private companion object {
        const val KEY_PHASE = "phase"
        const val KEY_PAUSED_FROM = "paused_from"
        const val KEY_CURRENT_ROUND = "current_round"
        const val KEY_REMAINING = "remaining"
        const val KEY_END_ELAPSED = "end_elapsed"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_SESSION_STARTED_AT = "session_started_at"
        const val KEY_SESSION_STARTED_ELAPSED = "session_started_elapsed"
        const val KEY_BOOT_COUNT = "boot_count"
        const val KEY_CURRENT_PHASE_STARTED_ELAPSED = "current_phase_started_elapsed"
        const val KEY_PHASE_GENERATION = "phase_generation"
        const val KEY_COMPLETED_ROUNDS = "completed_rounds"
        const val KEY_PAUSE_COUNT = "pause_count"
        const val KEY_ACCUMULATED_PAUSED = "accumulated_paused"
        const val KEY_PREPARATION_ELAPSED = "preparation_elapsed"
        const val KEY_ACTIVE_ELAPSED = "active_elapsed"
        const val KEY_REST_ELAPSED = "rest_elapsed"
        const val KEY_PAUSE_STARTED_ELAPSED = "pause_started_elapsed"
        const val KEY_ROUNDS = "rounds"
        const val KEY_ROUND_SECONDS = "round_seconds"
        const val KEY_REST_SECONDS = "rest_seconds"
        const val KEY_PREPARATION_SECONDS = "preparation_seconds"
        const val KEY_WARNING_30_ENABLED = "warning_30_enabled"
        const val KEY_WARNING_10_ENABLED = "warning_10_enabled"
        const val KEY_COUNTDOWN_ENABLED = "countdown_enabled"
        const val KEY_VIBRATION_ENABLED = "vibration_enabled"
        const val KEY_VOICE_ENABLED = "voice_enabled"
        const val KEY_SOUND_EFFECTS_ENABLED = "sound_effects_enabled"
        const val KEY_DUCK_MUSIC_DURING_ALERTS = "duck_music_during_alerts"
        const val KEY_LOW_VOLUME_WARNING_DISABLED = "low_volume_warning_disabled"
        const val KEY_PRESET_ID = "preset_id"
        const val KEY_PRESET_NAME = "preset_name"
    }
}
