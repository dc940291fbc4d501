/*
 * Holds one workout run as an immutable value. Each millisecond duration defaults to its seconds
 * field times 1000, so a session built from seconds alone still has millisecond totals; for
 * example, restSeconds 90 gives restMillis 90000.
 */
package club.norvifen.timer.domain

/**
 * updatedAt takes finishedAt, or startedAt while the session has no finish time.
 */
data class WorkoutSession(
    val id: String,
    val presetId: String?,
    val presetName: String?,
    val startedAt: Long,
    val finishedAt: Long?,
    val configuredRounds: Int,
    val completedRounds: Int,
    val roundDurationSeconds: Int,
    val restDurationSeconds: Int,
    val activeTrainingSeconds: Int,
    val restSeconds: Int,
    val totalElapsedSeconds: Int,
    val pauseCount: Int,
    val pausedSeconds: Int,
    val status: WorkoutStatus,
    val preparationDurationSeconds: Int = WorkoutConfig.PREPARATION_SECONDS,
    val preparationMillis: Long = 0L,
    val activeTrainingMillis: Long = activeTrainingSeconds * 1_000L,
    val restMillis: Long = restSeconds * 1_000L,
    val pausedMillis: Long = pausedSeconds * 1_000L,
    val totalElapsedMillis: Long = totalElapsedSeconds * 1_000L,
    val createdAt: Long = startedAt,
    val updatedAt: Long = finishedAt ?: startedAt
)
