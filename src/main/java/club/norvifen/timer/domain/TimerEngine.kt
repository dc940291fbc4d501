/*
 * Computes workout timer state transitions as pure functions over TimerState values and
 * elapsed-realtime timestamps in milliseconds. A running phase is tracked by an absolute deadline,
 * phaseEndElapsedRealtime; a paused state clears the deadline and keeps remainingMillis instead.
 * tick and remaining read the deadline, and pause and resume switch between the two forms.
 * decisionAfterExpiry chooses what follows an expired phase, and catchUpAfterRestore replays those
 * decisions through startCaughtUpPhase. Start sets phaseGeneration to 1, and pause, resume,
 * restarts and caught-up transitions raise it by one, so restart commands can be checked against
 * it.
 */
package club.norvifen.timer.domain

object TimerEngine {
    /**
     * Normalizes the config first and opens round 1 with PREPARATION when its duration is
     * positive, otherwise with ROUND. Example: a 10 s preparation at now=5000 gives a deadline of
     * 15000.
     */
    fun start(config: WorkoutConfig, nowElapsedRealtime: Long): TimerState {
        val normalized = config.normalized()
        val preparationDuration = normalized.preparationDurationSeconds * 1_000L
        return if (preparationDuration <= 0L) {
            val roundDuration = normalized.roundDurationSeconds * 1_000L
            TimerState(
                config = normalized,
                phase = TimerPhase.ROUND,
                currentRound = 1,
                remainingMillis = roundDuration,
                phaseEndElapsedRealtime = nowElapsedRealtime + roundDuration,
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                phaseGeneration = 1,
            )
        } else {
            TimerState(
                config = normalized,
                phase = TimerPhase.PREPARATION,
                currentRound = 1,
                remainingMillis = preparationDuration,
                phaseEndElapsedRealtime = nowElapsedRealtime + preparationDuration,
                currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
                phaseGeneration = 1,
            )
        }
    }

    /**
     * A null deadline marks a paused state, so the stored remainingMillis is reported instead.
     * Both results are clamped so they are never negative.
     */
    fun remaining(state: TimerState, nowElapsedRealtime: Long): Long {
        val deadline = state.phaseEndElapsedRealtime
        return if (deadline != null) {
            (deadline - nowElapsedRealtime).coerceAtLeast(0L)
        } else {
            state.remainingMillis.coerceAtLeast(0L)
        }
    }

    /**
     * Returns 1 only when the state is already in ROUND, which after start means preparation was
     * skipped.
     */
    fun initialStartBellStrikes(state: TimerState): Int = if (state.phase == TimerPhase.ROUND) 1 else 0

    /**
     * Expired carries the planned deadline rather than now, so a late tick still reports when the
     * phase actually ended.
     */
    fun tick(state: TimerState, nowElapsedRealtime: Long): TimerTick {
        val deadline = state.phaseEndElapsedRealtime
        if (deadline != null) {
            val remaining = deadline - nowElapsedRealtime
            return if (remaining <= 0L) {
                TimerTick.Expired(deadline)
            } else {
                TimerTick.Active(state.copy(remainingMillis = remaining))
            }
        }
        return TimerTick.Active(state.copy(remainingMillis = state.remainingMillis.coerceAtLeast(0L)))
    }

    /**
     * Replays phase expiries that passed while nothing was ticking and returns the resulting state
     * with the number of crossed transitions. Returns null for a state that is not running, has no
     * session or comes from another boot. It also returns null for inconsistent timestamps, an
     * Ignore decision or an exceeded transition cap.
     */
    fun catchUpAfterRestore(
        state: TimerState,
        nowElapsedRealtime: Long,
        currentBootCount: Int? = state.bootCount,
    ): RestoreCatchUpResult? {
        if (!state.isActivelyRunning || state.sessionId.isNullOrBlank() || !isRestorableInCurrentBoot(state, nowElapsedRealtime, currentBootCount)) {
            return null
        }

        // Caps the replay loop. Example: 5 rounds allow 5*3+1 = 16 transitions.
        val maxTransitions = state.config.rounds * MAX_TRANSITIONS_PER_ROUND + 1
        var next = state
        var transitionsReplayed = 0
        var occurredAt: Long? = null

        while (next.isActivelyRunning) {
            val plannedEnd = next.phaseEndElapsedRealtime ?: return null
            val currentPhaseStartedAt = next.currentPhaseStartedElapsedRealtime ?: return null
            // A deadline earlier than its phase start is treated as corrupt, and no restore is
            // attempted.
            if (plannedEnd < currentPhaseStartedAt) return null
            // The phase containing now is reached, so only its remaining time is recomputed from
            // the deadline.
            if (plannedEnd > nowElapsedRealtime) {
                return RestoreCatchUpResult(
                    state = next.copy(
                        remainingMillis = plannedEnd - nowElapsedRealtime,
                    ),
                    crossedTransitions = transitionsReplayed,
                )
            }
            if (transitionsReplayed >= maxTransitions) return null

            // Accumulates up to the planned end, not up to now, so each replayed phase is charged
            // only its scheduled length.
            val accumulated = WorkoutSessionTracker.accumulateUntil(next, plannedEnd)
            // An expiring ROUND counts as completed before the next phase is decided.
            val acceptedRounds = accumulated.completedRounds + if (accumulated.phase == TimerPhase.ROUND) 1 else 0
            val expiredState = accumulated.copy(
                completedRounds = acceptedRounds,
            )
            // Each new phase starts exactly at the previous planned end, so the replay does not
            // drift. Example: a round ending at 60000 followed by a 30 s rest gives a rest
            // deadline of 90000.
            when (val decision = decisionAfterExpiry(expiredState)) {
                is PhaseDecision.StartRound -> next = startCaughtUpPhase(
                    accumulated,
                    TimerPhase.ROUND,
                    decision.round,
                    decision.durationMillis,
                    plannedEnd,
                    acceptedRounds,
                )
                is PhaseDecision.StartRest -> next = startCaughtUpPhase(
                    accumulated,
                    TimerPhase.REST,
                    accumulated.currentRound,
                    decision.durationMillis,
                    plannedEnd,
                    acceptedRounds,
                )
                is PhaseDecision.StartPreparation -> next = startCaughtUpPhase(
                    accumulated,
                    TimerPhase.PREPARATION,
                    decision.round,
                    decision.durationMillis,
                    plannedEnd,
                    acceptedRounds,
                )
                is PhaseDecision.Finish -> {
                    next = accumulated.copy(
                        phase = TimerPhase.FINISHED,
                        pausedFrom = null,
                        completedRounds = acceptedRounds,
                        remainingMillis = 0L,
                        phaseEndElapsedRealtime = null,
                        currentPhaseStartedElapsedRealtime = plannedEnd,
                        phaseGeneration = accumulated.phaseGeneration + 1,
                    )
                    // Records the scheduled end of the last phase as the logical completion time,
                    // independent of when the restore ran.
                    occurredAt = plannedEnd
                }
                PhaseDecision.Ignore -> return null
            }
            // This counter, checked against maxTransitions, bounds the loop even if a transition
            // leaves the state unchanged.
            transitionsReplayed += 1
        }

        return RestoreCatchUpResult(
            state = next,
            crossedTransitions = transitionsReplayed,
            logicalCompletionElapsedRealtime = occurredAt,
        )
    }

    /**
     * Elapsed-realtime values are only comparable within one boot. A state is accepted only when
     * its recorded boot count matches, and neither the session start nor the phase start lies
     * after now.
     */
    fun isRestorableInCurrentBoot(
        state: TimerState,
        nowElapsedRealtime: Long,
        currentBootCount: Int? = state.bootCount,
    ): Boolean {
        val sessionStartedAt = state.sessionStartedElapsedRealtime ?: return false
        val phaseStartedAt = state.currentPhaseStartedElapsedRealtime ?: return false
        return state.bootCount != null &&
            state.bootCount == currentBootCount &&
            sessionStartedAt <= nowElapsedRealtime &&
            phaseStartedAt <= nowElapsedRealtime
    }

    /**
     * Freezes the time left into remainingMillis and drops the deadline. pausedFrom remembers the
     * interrupted phase so resume can return to it.
     */
    fun pause(state: TimerState, nowElapsedRealtime: Long): TimerState {
        if (!state.isActivelyRunning) return state
        return state.copy(
            phase = TimerPhase.PAUSED,
            pausedFrom = state.phase,
            remainingMillis = remaining(state, nowElapsedRealtime),
            phaseEndElapsedRealtime = null,
            currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
            pauseStartedElapsedRealtime = nowElapsedRealtime,
            pauseCount = state.pauseCount + 1,
            phaseGeneration = state.phaseGeneration + 1,
        )
    }

    fun resume(state: TimerState, nowElapsedRealtime: Long): TimerState {
        if (state.phase != TimerPhase.PAUSED || state.pausedFrom == null) return state
        // A missing pause start adds no paused time.
        val pausedElapsed = state.pauseStartedElapsedRealtime?.let { nowElapsedRealtime - it } ?: 0L
        return state.copy(
            phase = state.pausedFrom,
            pausedFrom = null,
            phaseEndElapsedRealtime = nowElapsedRealtime + state.remainingMillis.coerceAtLeast(1L),
            currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
            pauseStartedElapsedRealtime = null,
            accumulatedPausedMillis = state.accumulatedPausedMillis + pausedElapsed,
            phaseGeneration = state.phaseGeneration + 1,
        )
    }

    /**
     * Resets the current ROUND, or a REST with positive duration, to its full configured length.
     * It requires a session and a round within 1..rounds, and returns the same instance otherwise.
     * A paused state stays paused with no deadline, and its pause start is moved to now.
     */
    fun restartCurrentPhase(state: TimerState, nowElapsedRealtime: Long): TimerState {
        if (
            state.sessionId.isNullOrBlank() ||
            state.currentRound !in 1..state.config.rounds
        ) {
            return state
        }

        val effectivePhase = if (state.phase == TimerPhase.PAUSED) {
            state.pausedFrom
        } else {
            state.phase
        }
        val durationSeconds = when (effectivePhase) {
            TimerPhase.ROUND -> state.config.roundDurationSeconds
            TimerPhase.REST -> state.config.restDurationSeconds.takeIf { it > 0 } ?: return state
            else -> return state
        }
        val durationMillis = durationSeconds * 1_000L
        // The time spent so far is accumulated up to now before the phase length is reset.
        val completed = WorkoutSessionTracker.accumulateUntil(state, nowElapsedRealtime)

        return completed.copy(
            remainingMillis = durationMillis,
            phaseEndElapsedRealtime = if (state.phase != TimerPhase.PAUSED) {
                nowElapsedRealtime + durationMillis
            } else {
                null
            },
            currentPhaseStartedElapsedRealtime = nowElapsedRealtime,
            pauseStartedElapsedRealtime = if (state.phase == TimerPhase.PAUSED) {
                nowElapsedRealtime
            } else {
                completed.pauseStartedElapsedRealtime
            },
            phaseGeneration = state.phaseGeneration + 1,
        )
    }

    /**
     * Applies the restart only if the command's session, effective phase and phase generation all
     * still match, so a command issued against an earlier phase is dropped.
     */
    fun restartCurrentPhase(state: TimerState, command: RestartPhaseCommand, nowElapsedRealtime: Long): TimerState {
        val effectivePhase = if (state.phase == TimerPhase.PAUSED) state.pausedFrom else state.phase
        if (
            state.sessionId != command.expectedSessionId ||
            effectivePhase != command.expectedEffectivePhase ||
            state.phaseGeneration != command.expectedPhaseGeneration
        ) {
            return state
        }
        return restartCurrentPhase(state, nowElapsedRealtime)
    }

    fun acceptRestartCurrentPhase(
        state: TimerState,
        command: RestartPhaseCommand,
        nowElapsedRealtime: Long,
    ): RestartPhaseResult {
        val restarted = restartCurrentPhase(state, command, nowElapsedRealtime)
        // Every rejection path returns the input instance itself, while a successful restart
        // returns a copy, so reference equality separates the two cases.
        if (restarted === state) return RestartPhaseResult(state = state, event = null)
        val event = when (command.expectedEffectivePhase) {
            TimerPhase.ROUND -> AppEvent.RoundRestarted
            TimerPhase.REST -> AppEvent.RestRestarted
            else -> null
        }
        return RestartPhaseResult(state = restarted, event = event)
    }

    /**
     * After the last round the workout finishes. Otherwise a positive rest comes next, or else the
     * next round with two end bell strikes. A REST leads to the next round, and a PREPARATION
     * starts the round it prepared. Example: 3 rounds, no rest or preparation: round 1 expiring
     * gives StartRound(2) with endBellStrikes 2.
     */
    fun decisionAfterExpiry(state: TimerState): PhaseDecision {
        return when (state.phase) {
            TimerPhase.ROUND -> {
                if (state.currentRound >= state.config.rounds) {
                    PhaseDecision.Finish()
                } else if (state.config.restDurationSeconds > 0) {
                    PhaseDecision.StartRest(state.config.restDurationSeconds * 1_000L)
                } else {
                    nextRoundDecision(state, state.currentRound + 1, endBellStrikes = 2)
                }
            }
            TimerPhase.REST -> nextRoundDecision(state, state.currentRound + 1)
            TimerPhase.PREPARATION -> PhaseDecision.StartRound(state.currentRound, state.config.roundDurationSeconds * 1_000L)
            else -> PhaseDecision.Ignore
        }
    }

    /**
     * When a preparation duration is configured, a preparation is inserted before each following
     * round and the bell strikes argument is not used.
     */
    private fun nextRoundDecision(state: TimerState, round: Int, endBellStrikes: Int = 0): PhaseDecision {
        val preparationDuration = state.config.preparationDurationSeconds * 1_000L
        return if (preparationDuration > 0L) {
            PhaseDecision.StartPreparation(round = round, durationMillis = preparationDuration)
        } else {
            PhaseDecision.StartRound(
                round = round,
                durationMillis = state.config.roundDurationSeconds * 1_000L,
                endBellStrikes = endBellStrikes,
            )
        }
    }

    internal fun startCaughtUpPhase(
        state: TimerState,
        phase: TimerPhase,
        round: Int,
        durationMillis: Long,
        phaseStartedAt: Long,
        completedRounds: Int,
    ): TimerState {
        // A zero or negative duration leaves the state untouched instead of creating a phase that
        // has already ended.
        if (durationMillis <= 0L) return state
        return state.copy(
            phase = phase,
            pausedFrom = null,
            currentRound = round,
            remainingMillis = durationMillis,
            phaseEndElapsedRealtime = phaseStartedAt + durationMillis,
            currentPhaseStartedElapsedRealtime = phaseStartedAt,
            phaseGeneration = state.phaseGeneration + 1,
            completedRounds = completedRounds,
        )
    }

    private const val MAX_TRANSITIONS_PER_ROUND = 3
}
