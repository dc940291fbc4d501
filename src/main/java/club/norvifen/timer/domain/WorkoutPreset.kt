/*
 * Holds a named, timestamped timer setup and converts it to and from WorkoutConfig. fromConfig
 * trims and caps the name, runs the config through normalized(), and copies its fields into a
 * preset with createdAt and updatedAt both set to now. toConfig maps the fields back, renaming the
 * warning flags, and normalizes again.
 */
package club.norvifen.timer.domain

import java.util.UUID

data class WorkoutPreset(
    val id: String,
    val name: String,
    val rounds: Int,
    val roundDurationSeconds: Int,
    val restDurationSeconds: Int,
    val preparationDurationSeconds: Int = WorkoutConfig.PREPARATION_SECONDS,
    val warning30SecondsEnabled: Boolean,
    val warning10SecondsEnabled: Boolean,
    val countdownEnabled: Boolean,
    val vibrationEnabled: Boolean,
    val voiceEnabled: Boolean,
    val soundEffectsEnabled: Boolean,
    val createdAt: Long,
    val updatedAt: Long,
    val favorite: Boolean = false
) {
    /**
     * Normalizes on the way out as well, so a preset built through the constructor directly, not
     * through fromConfig, still passes through normalized().
     */
    fun toConfig(): WorkoutConfig = WorkoutConfig(
        rounds = rounds,
        roundDurationSeconds = roundDurationSeconds,
        restDurationSeconds = restDurationSeconds,
        preparationDurationSeconds = preparationDurationSeconds,
        warning30Enabled = warning30SecondsEnabled,
        warning10Enabled = warning10SecondsEnabled,
        countdownEnabled = countdownEnabled,
        vibrationEnabled = vibrationEnabled,
        voiceEnabled = voiceEnabled,
        soundEffectsEnabled = soundEffectsEnabled
    ).normalized()

    companion object {
        // The cap is applied after trimming, and longer names are cut rather than rejected.
        const val MAX_NAME_LENGTH = 40

        fun fromConfig(
            name: String,
            config: WorkoutConfig,
            now: Long,
            id: String = UUID.randomUUID().toString(),
            favorite: Boolean = false
        ): WorkoutPreset {
            // The trim happens before take, so "  Tabata  " becomes "Tabata", and a 50-character
            // name keeps its first 40 characters.
            val cleanName = name.trim().take(MAX_NAME_LENGTH)
            // An empty or all-whitespace name throws IllegalArgumentException here, before any
            // preset is built.
            require(cleanName.isNotBlank()) { "Preset precisa de nome" }
            val normalized = config.normalized()
            return WorkoutPreset(
                id = id,
                name = cleanName,
                rounds = normalized.rounds,
                roundDurationSeconds = normalized.roundDurationSeconds,
                restDurationSeconds = normalized.restDurationSeconds,
                preparationDurationSeconds = normalized.preparationDurationSeconds,
                warning30SecondsEnabled = normalized.warning30Enabled,
                warning10SecondsEnabled = normalized.warning10Enabled,
                countdownEnabled = normalized.countdownEnabled,
                vibrationEnabled = normalized.vibrationEnabled,
                voiceEnabled = normalized.voiceEnabled,
                soundEffectsEnabled = normalized.soundEffectsEnabled,
                createdAt = now,
                updatedAt = now,
                favorite = favorite
            )
        }
    }
}
