package club.norvifen.timer.service

import club.norvifen.timer.domain.TimerState

/**
 * The result of reconciling the persisted snapshot with the in-memory state when the service
 * starts.
 */
sealed interface SessionReconcileResult {
    /**
     * A restorable paused or running snapshot was restored, caught up if it was running.
     */
    data class RestoredActive(val state: TimerState) : SessionReconcileResult

    /**
     * Catch-up after restore resolved the session to finished.
     */
    data class TerminalizedCanStart(
        val state: TimerState,
        val logicalCompletionElapsedRealtime: Long,
    ) : SessionReconcileResult

    /**
     * The snapshot was absent, invalid or not restorable; a new start remains eligible.
     */
    data object DiscardedCanStart : SessionReconcileResult

    /**
     * The local state is not idle, so the snapshot is ignored.
     */
    data object Rejected : SessionReconcileResult
}
