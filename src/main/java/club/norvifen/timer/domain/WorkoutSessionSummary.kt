/*
 * Carries a workout's round counts, pause count, status and millisecond durations as one immutable
 * value.
 */
package club.norvifen.timer.domain

data class WorkoutSessionSummary(
    val configuredRounds: Int,
    val completedRounds: Int,
    val preparationMillis: Long,
    val activeTrainingMillis: Long,
    val restMillis: Long,
    val pausedMillis: Long,
    val totalElapsedMillis: Long,
    val pauseCount: Int,
    val status: WorkoutStatus
)
