/*
 * Picks at most one alert due at the current whole second of a running phase, skipping any alert
 * whose key the caller has already recorded. withCurrentPhaseReplayEnabled removes the current
 * round or rest phase's keys so their alerts can sound again, and the caller keeps the played-key
 * set between calls.
 */
package club.norvifen.timer.domain

object TimerAlertScheduler {
    fun dueAlerts(state: TimerState, alreadyPlayedKeys: Set<String>): List<TimerAlert> {
        if (!state.isActivelyRunning || state.remainingMillis <= 0L) return emptyList()
        // Ceiling division: 9001 ms and 10000 ms both give 10, while 10001 ms gives 11.
        val secondsRemaining = ((state.remainingMillis + 999L) / 1_000L).toInt()
        // Other phases, or no alert for this second, return an empty list.
        val alert = when (state.phase) {
            TimerPhase.PREPARATION -> countdownAlert(state.config, secondsRemaining)
            TimerPhase.ROUND -> roundAlert(state.config, secondsRemaining)
            TimerPhase.REST -> restAlert(state.config, secondsRemaining)
            else -> null
        } ?: return emptyList()

        return if (alreadyPlayedKeys.contains(alert.key(state.phase, state.currentRound))) {
            emptyList()
        } else {
            listOf(alert)
        }
    }

    fun withCurrentPhaseReplayEnabled(state: TimerState, alreadyPlayedKeys: Set<String>): Set<String> {
        // While paused, keys are matched against the phase the timer paused from.
        val effectivePhase = if (state.phase == TimerPhase.PAUSED) state.pausedFrom else state.phase
        val shouldReplayCurrentPhase =
            effectivePhase == TimerPhase.ROUND || effectivePhase == TimerPhase.REST

        if (!shouldReplayCurrentPhase) return alreadyPlayedKeys

        // The trailing colon stops round 1 from matching keys of round 10.
        val prefix = "$effectivePhase:${state.currentRound}:"
        return alreadyPlayedKeys.filterNotTo(mutableSetOf()) { key ->
            key.startsWith(prefix)
        }
    }

    private fun roundAlert(config: WorkoutConfig, seconds: Int): TimerAlert? {
        return when {
            // If both warnings are off, or the second matches neither, the 3-2-1 countdown is
            // checked.
            config.warning30Enabled && seconds == 30 -> TimerAlert.RoundWarning30
            config.warning10Enabled && seconds == 10 -> TimerAlert.RoundWarning10
            else -> countdownAlert(config, seconds)
        }
    }

    private fun restAlert(config: WorkoutConfig, seconds: Int): TimerAlert? {
        return when {
            config.warning10Enabled && seconds == 10 -> TimerAlert.RestWarning10
            else -> countdownAlert(config, seconds)
        }
    }

    private fun countdownAlert(config: WorkoutConfig, seconds: Int): TimerAlert? {
        // Preparation, round and rest all share this countdown for seconds 3, 2 and 1.
        return if (config.countdownEnabled && seconds in 1..3) {
            TimerAlert.Countdown(seconds)
        } else {
            null
        }
    }
}
