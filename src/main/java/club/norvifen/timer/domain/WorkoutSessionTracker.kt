/*
 * Adds the time spent in the current phase to that phase's running total and moves the phase start
 * mark to now, so repeated calls never count the same span twice. startPhase switches the phase
 * and resets the mark. Calling accumulateUntil before it keeps the outgoing phase's time.
 */
package club.norvifen.timer.domain

object WorkoutSessionTracker {
    fun accumulateUntil(state: TimerState, nowElapsedRealtime: Long): TimerState {
        // Without a phase start mark nothing is being timed, so the state comes back unchanged.
        val startedAt = state.currentPhaseStartedElapsedRealtime ?: return state
        // A clock reading earlier than the mark counts as zero; for example, start 1000 and now
        // 900 give 0.
        val delta = (nowElapsedRealtime - startedAt).coerceAtLeast(0L)
        if (delta == 0L) return state
        return when (state.phase) {
            TimerPhase.PREPARATION -> state.copy(
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                preparationElapsedMillis = state.preparationElapsedMillis + delta,
            )
            TimerPhase.ROUND -> state.copy(
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                activeTrainingElapsedMillis = state.activeTrainingElapsedMillis + delta,
            )
            TimerPhase.REST -> state.copy(
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                restElapsedMillis = state.restElapsedMillis + delta,
            )
            // Paused time also moves the pause start mark to now.
            TimerPhase.PAUSED -> state.copy(
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                accumulatedPausedMillis = state.accumulatedPausedMillis + delta,
                pauseStartedElapsedRealtime = nowElapsedRealtime,
            )
            else -> state.copy(currentPhaseStartedElapsedRealtime = nowElapsedRealtime)
        }
    }

    fun startPhase(state: TimerState, phase: TimerPhase, nowElapsedRealtime: Long): TimerState =
        state.copy(phase = phase, currentPhaseStartedElapsedRealtime = nowElapsedRealtime)
}
