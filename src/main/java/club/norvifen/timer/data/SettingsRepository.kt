/*
 * Stores the workout timer settings in a Preferences DataStore and exposes them as a stream of
 * WorkoutConfig values. Reads fill any absent key with a default, then pass the result through
 * normalized(). save normalizes first and writes every field in one edit, while the two setters
 * each change a single flag. Each completed edit makes config emit again, so callers see writes by
 * collecting config.
 */
package club.norvifen.timer.data

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey

import club.norvifen.timer.domain.WorkoutConfig

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val context: Context) {
    /**
     * On first launch no keys exist, so every flag defaults to true except
     * lowVolumeWarningDisabled, which defaults to false; normalized() runs on every read, whether
     * values came from storage or defaults.
     */
    val config: Flow<WorkoutConfig> = context.settingsDataStore.data.map { preferences ->
        WorkoutConfig(
            rounds = preferences[ROUNDS] ?: WorkoutConfig.DEFAULT_ROUNDS,
            roundDurationSeconds = preferences[ROUND_SECONDS] ?: WorkoutConfig.DEFAULT_ROUND_SECONDS,
            restDurationSeconds = preferences[REST_SECONDS] ?: WorkoutConfig.DEFAULT_REST_SECONDS,
            preparationDurationSeconds = preferences[PREPARATION_SECONDS] ?: WorkoutConfig.PREPARATION_SECONDS,
            warning30Enabled = preferences[WARNING_30_ENABLED] ?: true,
            warning10Enabled = preferences[WARNING_10_ENABLED] ?: true,
            countdownEnabled = preferences[COUNTDOWN_ENABLED] ?: true,
            vibrationEnabled = preferences[VIBRATION_ENABLED] ?: true,
            voiceEnabled = preferences[VOICE_ENABLED] ?: true,
            soundEffectsEnabled = preferences[SOUND_EFFECTS_ENABLED] ?: true,
            duckMusicDuringAlerts = preferences[DUCK_MUSIC_DURING_ALERTS] ?: true,
            lowVolumeWarningDisabled = preferences[LOW_VOLUME_WARNING_DISABLED] ?: false
        ).normalized()
    }

    suspend fun save(config: WorkoutConfig) {
        // Normalizing before writing keeps the stored int fields equal to what normalized()
        // produced, and setting all twelve keys in one edit block means readers never see a
        // half-written config.
        val safe = config.normalized()
        context.settingsDataStore.edit { preferences ->
            preferences[ROUNDS] = safe.rounds
            preferences[ROUND_SECONDS] = safe.roundDurationSeconds
            preferences[REST_SECONDS] = safe.restDurationSeconds
            preferences[PREPARATION_SECONDS] = safe.preparationDurationSeconds
            preferences[WARNING_30_ENABLED] = safe.warning30Enabled
            preferences[WARNING_10_ENABLED] = safe.warning10Enabled
            preferences[COUNTDOWN_ENABLED] = safe.countdownEnabled
            preferences[VIBRATION_ENABLED] = safe.vibrationEnabled
            preferences[VOICE_ENABLED] = safe.voiceEnabled
            preferences[SOUND_EFFECTS_ENABLED] = safe.soundEffectsEnabled
            preferences[DUCK_MUSIC_DURING_ALERTS] = safe.duckMusicDuringAlerts
            preferences[LOW_VOLUME_WARNING_DISABLED] = safe.lowVolumeWarningDisabled
        }
    }

    /**
     * Writes only this key and leaves the other stored fields as they are, so callers need no full
     * WorkoutConfig.
     */
    suspend fun setDuckMusicDuringAlerts(enabled: Boolean) {
        context.settingsDataStore.edit { preferences ->
            preferences[DUCK_MUSIC_DURING_ALERTS] = enabled
        }
    }

    /**
     * The stored value overrides the false default on the next read of config.
     */
    suspend fun setLowVolumeWarningDisabled(disabled: Boolean) {
        context.settingsDataStore.edit { preferences ->
            preferences[LOW_VOLUME_WARNING_DISABLED] = disabled
        }
    }

    /**
     * These strings are the on-disk key names; renaming one leaves old values under the old name,
     * so reads fall back to defaults.
     */
    private companion object {
        val ROUNDS = intPreferencesKey("rounds")
        val ROUND_SECONDS = intPreferencesKey("round_seconds")
        val REST_SECONDS = intPreferencesKey("rest_seconds")
        val PREPARATION_SECONDS = intPreferencesKey("preparation_seconds")
        val WARNING_30_ENABLED = booleanPreferencesKey("warning_30_enabled")
        val WARNING_10_ENABLED = booleanPreferencesKey("warning_10_enabled")
        val COUNTDOWN_ENABLED = booleanPreferencesKey("countdown_enabled")
        val VIBRATION_ENABLED = booleanPreferencesKey("vibration_enabled")
        val VOICE_ENABLED = booleanPreferencesKey("voice_enabled")
        val SOUND_EFFECTS_ENABLED = booleanPreferencesKey("sound_effects_enabled")
        val DUCK_MUSIC_DURING_ALERTS = booleanPreferencesKey("duck_music_during_alerts")
        val LOW_VOLUME_WARNING_DISABLED = booleanPreferencesKey("low_volume_warning_disabled")
    }
}
