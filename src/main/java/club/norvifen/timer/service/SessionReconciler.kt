/*
 * Decides at service start what to do with a persisted timer snapshot, checking in a fixed order.
 * The local state must be idle, and the snapshot must exist, have a positive phase generation and
 * be restorable in the current boot. A paused snapshot is then restored as it is, while a running
 * one is caught up to now through TimerEngine.
 */
package club.norvifen.timer.service

import club.norvifen.timer.domain.TimerEngine
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState

/** Pure decision helper for [SessionReconcileResult]. */
object SessionReconciler {
    /**
     * Chooses the restart outcome without touching Android components or persistence. A non-idle
     * local state always wins over the snapshot.
     */
    fun reconcile(
        localState: TimerState,
        snapshot: TimerState?,
        nowElapsedRealtime: Long,
        currentBootCount: Int?,
    ): SessionReconcileResult {
        if (localState.phase != TimerPhase.IDLE) return SessionReconcileResult.Rejected
        if (snapshot == null || snapshot.phaseGeneration <= 0L) {
            return SessionReconcileResult.DiscardedCanStart
        }
        if (!TimerEngine.isRestorableInCurrentBoot(snapshot, nowElapsedRealtime, currentBootCount)) {
            return SessionReconcileResult.DiscardedCanStart
        }
        // A paused snapshot is restored without any catch-up.
        if (snapshot.phase == TimerPhase.PAUSED) {
            return SessionReconcileResult.RestoredActive(snapshot)
        }
        if (!snapshot.isActivelyRunning) return SessionReconcileResult.DiscardedCanStart

        // A null catch-up result discards the snapshot, so a new start stays possible.
        val caughtUp = TimerEngine.catchUpAfterRestore(
            state = snapshot,
            nowElapsedRealtime = nowElapsedRealtime,
            currentBootCount = currentBootCount,
        ) ?: return SessionReconcileResult.DiscardedCanStart
        return if (caughtUp.state.phase == TimerPhase.FINISHED) {
            // If catch-up reports no completion time, now stands in as the logical completion
            // time.
            SessionReconcileResult.TerminalizedCanStart(
                state = caughtUp.state,
                logicalCompletionElapsedRealtime =
                    caughtUp.logicalCompletionElapsedRealtime ?: nowElapsedRealtime,
            )
        } else {
            SessionReconcileResult.RestoredActive(caughtUp.state)
        }
    }
}
