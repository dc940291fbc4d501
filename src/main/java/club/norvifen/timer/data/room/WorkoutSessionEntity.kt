/*
 * Defines the Room row stored in the workout_sessions table for one workout session. Timestamps
 * are epoch milliseconds, configured lengths are seconds, and measured time is in milliseconds.
 */
package club.norvifen.timer.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is a String primary key, and status holds text rather than an enum.
 */
@Entity(tableName = "workout_sessions")
data class WorkoutSessionEntity(
    @PrimaryKey val id: String,
    val presetId: String?,
    val presetName: String?,
    val startedAtEpochMillis: Long,
    val finishedAtEpochMillis: Long?,
    val configuredRounds: Int,
    val completedRounds: Int,
    val roundDurationSeconds: Int,
    val restDurationSeconds: Int,
    val preparationDurationSeconds: Int,
    val activeTrainingMillis: Long,
    val restMillis: Long,
    val preparationMillis: Long,
    val pausedMillis: Long,
    val totalElapsedMillis: Long,
    val pauseCount: Int,
    val status: String,
    val createdAtEpochMillis: Long,
    val updatedAtEpochMillis: Long,
)
