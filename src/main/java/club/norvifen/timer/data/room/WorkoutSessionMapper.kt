package club.norvifen.timer.data.room

import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.WorkoutStatus

object WorkoutSessionMapper {
    fun toEntity(session: WorkoutSession): WorkoutSessionEntity {
        return WorkoutSessionEntity(
            id = session.id,
            presetId = session.presetId,
            presetName = session.presetName,
            startedAtEpochMillis = session.startedAt,
            finishedAtEpochMillis = session.finishedAt,
            configuredRounds = session.configuredRounds,
            completedRounds = session.completedRounds,
            roundDurationSeconds = session.roundDurationSeconds,
            restDurationSeconds = session.restDurationSeconds,
            preparationDurationSeconds = session.preparationDurationSeconds,
            activeTrainingMillis = session.activeTrainingMillis,
            restMillis = session.restMillis,
            preparationMillis = session.preparationMillis,
            pausedMillis = session.pausedMillis,
            totalElapsedMillis = session.totalElapsedMillis,
            pauseCount = session.pauseCount,
            status = session.status.name,
            createdAtEpochMillis = session.createdAt,
            updatedAtEpochMillis = session.updatedAt,
        )
    }

    fun toDomain(entity: WorkoutSessionEntity): WorkoutSession {
        // Each seconds value uses integer division, which drops any partial second. For example,
        // 90999 ms of activeTrainingMillis gives activeTrainingSeconds 90, and 999 ms gives 0.
        return WorkoutSession(
            id = entity.id,
            presetId = entity.presetId,
            presetName = entity.presetName,
            startedAt = entity.startedAtEpochMillis,
            finishedAt = entity.finishedAtEpochMillis,
            configuredRounds = entity.configuredRounds,
            completedRounds = entity.completedRounds,
            roundDurationSeconds = entity.roundDurationSeconds,
            restDurationSeconds = entity.restDurationSeconds,
            activeTrainingSeconds = (entity.activeTrainingMillis / 1000L).toInt(),
            restSeconds = (entity.restMillis / 1000L).toInt(),
            totalElapsedSeconds = (entity.totalElapsedMillis / 1000L).toInt(),
            pausedSeconds = (entity.pausedMillis / 1000L).toInt(),
            preparationDurationSeconds = entity.preparationDurationSeconds,
            activeTrainingMillis = entity.activeTrainingMillis,
            restMillis = entity.restMillis,
            preparationMillis = entity.preparationMillis,
            pausedMillis = entity.pausedMillis,
            totalElapsedMillis = entity.totalElapsedMillis,
            pauseCount = entity.pauseCount,
            // An unknown stored status falls back to ABANDONED
            status = runCatching { WorkoutStatus.valueOf(entity.status) }
                .getOrDefault(WorkoutStatus.ABANDONED),
            createdAt = entity.createdAtEpochMillis,
            updatedAt = entity.updatedAtEpochMillis,
        )
    }
}
