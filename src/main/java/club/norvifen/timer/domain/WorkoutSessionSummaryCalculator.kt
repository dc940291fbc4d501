/*
 * Builds a WorkoutSessionSummary in one of two ways. From a live TimerState, it first adds the
 * time spent so far in the current phase, so the totals are current. From a stored WorkoutSession,
 * it copies the fields one for one. The live path reads the clock only from the caller's
 * elapsed-realtime value.
 */
package club.norvifen.timer.domain

object WorkoutSessionSummaryCalculator {
    fun fromState(
        state: TimerState,
        nowElapsedRealtime: Long,
        status: WorkoutStatus,
    ): WorkoutSessionSummary {
        val accumulated = WorkoutSessionTracker.accumulateUntil(state, nowElapsedRealtime)
        // With no recorded session start, the start falls back to now, so the total elapsed time
        // comes out as 0.
        val started = accumulated.sessionStartedElapsedRealtime ?: nowElapsedRealtime
        return WorkoutSessionSummary(
            configuredRounds = accumulated.config.rounds,
            completedRounds = accumulated.completedRounds.coerceIn(0, accumulated.config.rounds),
            preparationMillis = accumulated.preparationElapsedMillis,
            activeTrainingMillis = accumulated.activeTrainingElapsedMillis,
            restMillis = accumulated.restElapsedMillis,
            pausedMillis = accumulated.accumulatedPausedMillis,
            totalElapsedMillis = (nowElapsedRealtime - started).coerceAtLeast(0L),
            pauseCount = accumulated.pauseCount,
            status = status,
        )
    }

    fun fromSession(session: WorkoutSession): WorkoutSessionSummary = WorkoutSessionSummary(
        configuredRounds = session.configuredRounds,
        completedRounds = session.completedRounds,
        preparationMillis = session.preparationMillis,
        activeTrainingMillis = session.activeTrainingMillis,
        restMillis = session.restMillis,
        pausedMillis = session.pausedMillis,
        totalElapsedMillis = session.totalElapsedMillis,
        pauseCount = session.pauseCount,
        status = session.status,
    )
}
