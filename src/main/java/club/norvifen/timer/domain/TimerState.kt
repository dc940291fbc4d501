/*
 * Holds an immutable snapshot of one workout timer session: its phase, current round, remaining
 * time, session identity and the running totals for each kind of elapsed time. The default values
 * describe an idle timer with no session.
 */
package club.norvifen.timer.domain

data class TimerState(
    val config: WorkoutConfig = WorkoutConfig(),
    val phase: TimerPhase = TimerPhase.IDLE,
    val pausedFrom: TimerPhase? = null,
    val currentRound: Int = 0,
    val remainingMillis: Long = 0,
    val phaseEndElapsedRealtime: Long? = null,
    val sessionId: String? = null,
    val sessionStartedAt: Long? = null,
    val sessionStartedElapsedRealtime: Long? = null,
    val bootCount: Int? = null,
    val currentPhaseStartedElapsedRealtime: Long? = null,
    val phaseGeneration: Long = 0,
    val completedRounds: Int = 0,
    val pauseCount: Int = 0,
    val accumulatedPausedMillis: Long = 0,
    val preparationElapsedMillis: Long = 0,
    val activeTrainingElapsedMillis: Long = 0,
    val restElapsedMillis: Long = 0,
    val pauseStartedElapsedRealtime: Long? = null,
) {
    /**
     * True for any phase but IDLE, so phases outside the three running ones below also count as
     * visible.
     */
    val isSessionVisible: Boolean
        get() = phase != TimerPhase.IDLE
    /**
     * Only PREPARATION, ROUND and REST count as running; IDLE and every other phase do not.
     */
    val isActivelyRunning: Boolean
        get() = phase == TimerPhase.PREPARATION || phase == TimerPhase.ROUND || phase == TimerPhase.REST
}
