/*
 * Holds the settings for an interval workout of rounds, rests and a preparation phase, plus alert
 * and preset flags, with defaults taken from the companion constants. Callers build or copy it
 * freely, then call normalized() to get a copy whose round count and durations fall within
 * supported limits.
 */
package club.norvifen.timer.domain

import kotlin.math.abs

data class WorkoutConfig(
    val rounds: Int = DEFAULT_ROUNDS,
    val roundDurationSeconds: Int = DEFAULT_ROUND_SECONDS,
    val restDurationSeconds: Int = DEFAULT_REST_SECONDS,
    val preparationDurationSeconds: Int = PREPARATION_SECONDS,
    val warning30Enabled: Boolean = true,
    val warning10Enabled: Boolean = true,
    val countdownEnabled: Boolean = true,
    val vibrationEnabled: Boolean = true,
    val voiceEnabled: Boolean = true,
    val soundEffectsEnabled: Boolean = true,
    val duckMusicDuringAlerts: Boolean = true,
    val lowVolumeWarningDisabled: Boolean = false,
    val presetId: String? = null,
    val presetName: String? = null
) : java.io.Serializable {
    /**
     * Returns a copy with the flags and preset fields unchanged; for example, rounds 25 becomes
     * 20, a 10-second round becomes 30, and preparation 7 becomes 5 because 5 is 2 away and 10 is
     * 3.
     */
    fun normalized(): WorkoutConfig {
        return copy(
            rounds = rounds.coerceIn(MIN_ROUNDS, MAX_ROUNDS),
            roundDurationSeconds = roundDurationSeconds.coerceIn(MIN_ROUND_SECONDS, MAX_ROUND_SECONDS),
            restDurationSeconds = restDurationSeconds.coerceIn(MIN_REST_SECONDS, MAX_REST_SECONDS),
            preparationDurationSeconds = preparationDurationSeconds.supportedPreparationDuration()
        )
    }

    // Nearest supported preparation duration; the first one wins on a tie.
    private fun Int.supportedPreparationDuration(): Int = SUPPORTED_PREPARATION_SECONDS.minBy { supported ->
        abs(supported - this)
    }

    companion object {
        const val MIN_ROUNDS = 1
        const val MAX_ROUNDS = 20
        const val DEFAULT_ROUNDS = 3

        const val MIN_ROUND_SECONDS = 30
        const val MAX_ROUND_SECONDS = 600
        const val DEFAULT_ROUND_SECONDS = 180

        const val MIN_REST_SECONDS = 0
        const val MAX_REST_SECONDS = 300
        const val DEFAULT_REST_SECONDS = 60

        const val PREPARATION_SECONDS = 5
        const val MIN_PREPARATION_SECONDS = 0
        const val MAX_PREPARATION_SECONDS = 10

        /**
         * normalized() maps preparation onto these values, so a value outside the list, such as -3
         * or 100, becomes 0 or 10.
         */
        val SUPPORTED_PREPARATION_SECONDS = listOf(0, 5, 10)
    }
}
