/*
 * Checks SessionReconciler's verdict on a saved snapshot when the service starts. It also checks
 * TimerSessionLifecycle's handover of ownership to the newest session. Only the owning token keeps
 * start ids or runs the teardown callbacks, and a rejected command stops the service only for a
 * start that no session owns.
 */
package club.norvifen.timer.service

import club.norvifen.timer.domain.TimerEngine
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.WorkoutConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** What the service decides on restart, and which session may release it. */
class ServiceRulesTest {
    private val config = WorkoutConfig(rounds = 1, roundDurationSeconds = 30, preparationDurationSeconds = 0)
    private val snapshot = TimerEngine.start(config, 1_000L).copy(sessionId = "s", sessionStartedElapsedRealtime = 1_000L, bootCount = 3)

    @Test
    fun theReconcilerRestoresFinishesOrDiscardsTheSnapshot() {
        // The defaults are an idle local state, the running snapshot, a time 10 s after its start,
        // and the same boot.
        fun reconcile(local: TimerState = TimerState(), saved: TimerState? = snapshot, now: Long = 11_000L, boot: Int? = 3) =
            SessionReconciler.reconcile(local, saved, now, boot)
        // A local state that is already running rejects the restore.
        assertEquals(SessionReconcileResult.Rejected, reconcile(local = snapshot))
        assertEquals(SessionReconcileResult.DiscardedCanStart, reconcile(saved = null))
        assertEquals(SessionReconcileResult.DiscardedCanStart, reconcile(boot = 4))
        // 10 s into a 30 s round leaves 20_000 ms.
        assertEquals(20_000L, (reconcile() as SessionReconcileResult.RestoredActive).state.remainingMillis)
        val paused = TimerEngine.pause(snapshot, 2_000L)
        // A paused snapshot comes back unchanged however much time has passed.
        assertEquals(paused, (reconcile(saved = paused, now = 90_000L) as SessionReconcileResult.RestoredActive).state)
        val ended = reconcile(now = 90_000L) as SessionReconcileResult.TerminalizedCanStart
        // By 90_000, the round that started at 1_000 has ended at 31_000, so the snapshot is
        // closed as FINISHED at that time.
        assertEquals(TimerPhase.FINISHED to 31_000L, ended.state.phase to ended.logicalCompletionElapsedRealtime)
    }

    @Test
    fun onlyTheOwningSessionReleasesTheService() = runBlocking {
        val lifecycle = TimerSessionLifecycle()
        val first = lifecycle.openSession(startId = 1)
        // Opening a second session takes ownership from the first, whose token can no longer keep
        // start requests.
        val second = lifecycle.openSession(startId = 2)
        assertFalse(lifecycle.retainStartRequest(first, 3))
        assertEquals(null, lifecycle.ownedStartId(first))
        assertEquals(2, lifecycle.ownedStartId(second))

        val released = mutableListOf<String>()
        // Only the owning token runs the teardown. The four recorded callbacks fire in the order
        // bell, wake lock, foreground, service.
        lifecycle.finishOwnedSession(first, {}, { released += "bell" }, {}, { released += "wake lock" }, { released += "foreground" }, { released += "service" })
        assertEquals(emptyList<String>(), released)
        lifecycle.finishOwnedSession(second, {}, { released += "bell" }, {}, { released += "wake lock" }, { released += "foreground" }, { released += "service" })
        assertEquals(listOf("bell", "wake lock", "foreground", "service"), released)
    }

    @Test
    fun aRejectedCommandStopsTheServiceOnlyWhenNoSessionOwnsIt() {
        val lifecycle = TimerSessionLifecycle()
        val stopped = mutableListOf<Int>()
        val coordinator = ServiceStartRequestCoordinator(lifecycle, {}, { stopped += it })
        val owner = lifecycle.openSession(startId = 1)
        // A rejected command under the owner's token keeps start id 2 with the session instead of
        // stopping.
        coordinator.settle(ServiceCommandDispatchResult.Rejected, owner, 2)
        assertEquals(2, lifecycle.ownedStartId(owner))
        // Token -1 owns nothing, so start id 3 is stopped and the real owner keeps its place.
        coordinator.settle(ServiceCommandDispatchResult.Rejected, TimerSessionToken(-1L), 3)
        assertEquals(listOf(3), stopped)
        assertTrue(lifecycle.isOwner(owner))
    }
}
