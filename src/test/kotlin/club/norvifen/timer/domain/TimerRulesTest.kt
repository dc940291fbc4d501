/*
 * Feeds the pure TimerEngine and its helpers hand-picked elapsed-realtime values, with no clock or
 * Android involved. It checks what each phase's expiry leads to and how a restored snapshot is
 * fast-forwarded to the present. It checks which restart, pause and resume requests take effect
 * and when alerts fall due. It also checks how WorkoutConfig clamps its numbers, how a final
 * status is chosen, and that a preset needs a name.
 */
package club.norvifen.timer.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** The timing rules a workout rests on: phase decisions, catch-up after a restart, alerts, bounds. */
class TimerRulesTest {
    /**
     * Two 30 s rounds with 15 s rest and no preparation keep the timeline easy to trace: round 1
     * ends at 30 s, rest at 45 s and round 2 at 75 s.
     */
    private val config = WorkoutConfig(rounds = 2, roundDurationSeconds = 30, restDurationSeconds = 15, preparationDurationSeconds = 0)
    /**
     * Catch-up and restart check a session id, an elapsed-clock start and a boot count, so start's
     * result is completed with them.
     */
    private fun started(config: WorkoutConfig = this.config, at: Long = 1_000L) =
        TimerEngine.start(config, at).copy(sessionId = "s", sessionStartedElapsedRealtime = at, bootCount = 7)

    @Test
    fun expiryDecisionsFollowTheConfiguredPhases() {
        val round = started()
        assertEquals(PhaseDecision.StartRest(15_000L), TimerEngine.decisionAfterExpiry(round))
        assertEquals(PhaseDecision.StartRound(2, 30_000L), TimerEngine.decisionAfterExpiry(round.copy(phase = TimerPhase.REST)))
        assertEquals(PhaseDecision.Finish(), TimerEngine.decisionAfterExpiry(round.copy(currentRound = 2)))
        val noRest = round.copy(config = config.copy(restDurationSeconds = 0))
        // Without rest, a round's expiry goes straight to the next round, with the bell strike
        // sequence pinned to [2, 1].
        assertEquals(listOf(2, 1), (TimerEngine.decisionAfterExpiry(noRest) as PhaseDecision.StartRound).bellStrikeSequence)
        val withPreparation = round.copy(config = config.copy(preparationDurationSeconds = 5), phase = TimerPhase.REST)
        // With preparation configured, rest leads into 5_000 ms of preparation for round 2 instead
        // of straight into the round.
        assertEquals(PhaseDecision.StartPreparation(2, 5_000L), TimerEngine.decisionAfterExpiry(withPreparation))
        assertEquals(PhaseDecision.Ignore, TimerEngine.decisionAfterExpiry(round.copy(phase = TimerPhase.PAUSED)))
    }

    @Test
    fun catchUpReplaysWhatHappenedWhileAwayAndCountsRounds() {
        // 40 s after start, round 1 ended at 30 s, so the state is 10 s into the 15 s rest: 5_000
        // ms left, one round done, one transition crossed. Only the 30 s of round time counts as
        // active training.
        val resting = TimerEngine.catchUpAfterRestore(started(), nowElapsedRealtime = 1_000L + 40_000L)!!
        assertEquals(listOf(TimerPhase.REST, 1, 1, 5_000L, 1), listOf(resting.state.phase, resting.state.currentRound, resting.state.completedRounds, resting.state.remainingMillis, resting.crossedTransitions))
        assertEquals(30_000L, resting.state.activeTrainingElapsedMillis)

        // 200 s is past the 75 s end, so three transitions are crossed (rest, round 2, finish).
        // Completion is set at 1_000 + 75_000, not at the time of restore.
        val finished = TimerEngine.catchUpAfterRestore(started(), nowElapsedRealtime = 1_000L + 200_000L)!!
        assertEquals(listOf(TimerPhase.FINISHED, 2, 3, 1_000L + 75_000L), listOf(finished.state.phase, finished.state.completedRounds, finished.crossedTransitions, finished.logicalCompletionElapsedRealtime))
    }

    @Test
    fun catchUpRefusesAnotherBootOrAPausedSnapshot() {
        // The snapshot carries boot count 7, so a current count of 8 refuses it. A snapshot
        // without a boot count is refused too, and so is a paused one.
        assertNull(TimerEngine.catchUpAfterRestore(started(), 50_000L, currentBootCount = 8))
        assertNull(TimerEngine.catchUpAfterRestore(started().copy(bootCount = null), 50_000L))
        assertNull(TimerEngine.catchUpAfterRestore(TimerEngine.pause(started(), 2_000L), 50_000L))
    }

    @Test
    fun aRestartOnlyAppliesToThePhaseItWasAskedFor() {
        val round = started()
        val command = RestartPhaseCommand("s", TimerPhase.ROUND, round.phaseGeneration)
        // Restarting 10 s into round 1 puts the end 30 s after now, at 41_000, and keeps the 10 s
        // already trained.
        val restarted = TimerEngine.acceptRestartCurrentPhase(round, command, 11_000L)
        assertEquals(AppEvent.RoundRestarted, restarted.event)
        assertEquals(41_000L, restarted.state.phaseEndElapsedRealtime)
        assertEquals(10_000L, restarted.state.activeTrainingElapsedMillis)

        // A wrong session, phase or phase generation returns the very same state object and no
        // event.
        listOf(command.copy(expectedSessionId = "other"), command.copy(expectedEffectivePhase = TimerPhase.REST), command.copy(expectedPhaseGeneration = 9)).forEach {
            val refused = TimerEngine.acceptRestartCurrentPhase(round, it, 11_000L)
            assertSame(round, refused.state)
            assertNull(refused.event)
        }
        val paused = TimerEngine.pause(round, 5_000L)
        // restartCurrentPhase on a paused round refills the remaining time to 30_000 but stays
        // paused, with no end time.
        val restartedPaused = TimerEngine.restartCurrentPhase(paused, RestartPhaseCommand("s", TimerPhase.ROUND, paused.phaseGeneration), 6_000L)
        assertEquals(listOf(TimerPhase.PAUSED, 30_000L, null), listOf(restartedPaused.phase, restartedPaused.remainingMillis, restartedPaused.phaseEndElapsedRealtime))
    }

    @Test
    fun pauseAndResumeKeepTheRemainingTimeAndCountThePause() {
        // Paused 10 s in, 20 s remain. Resumed 10 s later, the end moves to 21_000 + 20_000 =
        // 41_000 and the pause adds 10_000 ms and one count.
        val paused = TimerEngine.pause(started(), 11_000L)
        val resumed = TimerEngine.resume(paused, 21_000L)
        assertEquals(listOf(TimerPhase.ROUND, 20_000L, 41_000L, 10_000L, 1), listOf(resumed.phase, resumed.remainingMillis, resumed.phaseEndElapsedRealtime, resumed.accumulatedPausedMillis, resumed.pauseCount))
        assertSame(resumed, TimerEngine.resume(resumed, 22_000L))
    }

    @Test
    fun alertsFallOnTheirSecondOnceEachAsTheConfigAllows() {
        val round = started(config.copy(roundDurationSeconds = 60))
        fun at(remaining: Long, state: TimerState = round, played: Set<String> = emptySet()) =
            TimerAlertScheduler.dueAlerts(state.copy(remainingMillis = remaining), played)
        // The test places the 30 s warning at 29_001 ms left, the 10 s warning at 10_000 and
        // countdown 3 at 2_500. At 20_000 ms nothing is due.
        assertEquals(listOf(TimerAlert.RoundWarning30), at(29_001L))
        assertEquals(listOf(TimerAlert.RoundWarning10), at(10_000L))
        assertEquals(listOf(TimerAlert.Countdown(3)), at(2_500L))
        assertEquals(emptyList<TimerAlert>(), at(20_000L))
        // Played keys read PHASE:round:alert; a key already present suppresses its alert.
        assertEquals(emptyList<TimerAlert>(), at(29_001L, played = setOf("ROUND:1:warning30")))
        assertEquals(emptyList<TimerAlert>(), at(29_001L, round.copy(config = round.config.copy(warning30Enabled = false))))
        assertEquals(listOf(TimerAlert.RestWarning10), at(10_000L, round.copy(phase = TimerPhase.REST)))
        assertEquals(emptyList<TimerAlert>(), at(2_000L, round.copy(config = round.config.copy(countdownEnabled = false))))

        val played = setOf("ROUND:1:warning30", "ROUND:1:countdown:3", "REST:1:warning10", "ROUND:2:warning30")
        // Replay clears only the current phase's keys (ROUND, round 1) so those alerts can play
        // again. Keys of other phases or rounds stay.
        assertEquals(setOf("REST:1:warning10", "ROUND:2:warning30"), TimerAlertScheduler.withCurrentPhaseReplayEnabled(round, played))
    }

    @Test
    fun theConfigKeepsToItsBounds() {
        val wild = WorkoutConfig(rounds = 0, roundDurationSeconds = 5_000, restDurationSeconds = -1, preparationDurationSeconds = 7).normalized()
        // Out-of-range values are clamped: rounds up to 1, round time down to 600 s, rest up to 0.
        // Preparation 7 becomes 5, and 8 becomes 10 on the next line.
        assertEquals(listOf(1, 600, 0, 5), listOf(wild.rounds, wild.roundDurationSeconds, wild.restDurationSeconds, wild.preparationDurationSeconds))
        assertEquals(10, WorkoutConfig(preparationDurationSeconds = 8).normalized().preparationDurationSeconds)
    }

    @Test
    fun aStopIsInterruptedOnlyOnceARoundIsDone() {
        // A manual stop with no round done is ABANDONED and one after 2 of 3 is INTERRUPTED; all 3
        // done is COMPLETED.
        assertEquals(WorkoutStatus.ABANDONED, WorkoutSessionCalculator.statusFor(0, 3, manuallyStopped = true))
        assertEquals(WorkoutStatus.INTERRUPTED, WorkoutSessionCalculator.statusFor(2, 3, manuallyStopped = true))
        assertEquals(WorkoutStatus.COMPLETED, WorkoutSessionCalculator.statusFor(3, 3, manuallyStopped = false))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aPresetNeedsAName() {
        WorkoutPreset.fromConfig("   ", config, 0L)
    }
}
