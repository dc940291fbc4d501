/*
 * Display-ready workout summary with preformatted title and rounds text, and durations in whole
 * seconds.
 */
package club.norvifen.timer.domain

data class WorkoutSummary(
    val title: String,
    val roundsLine: String,
    val activeTrainingSeconds: Int,
    val restSeconds: Int,
    val preparationSeconds: Int,
    val pausedSeconds: Int,
    val totalElapsedSeconds: Int,
    val pauseCount: Int,
    val status: WorkoutStatus,
)
