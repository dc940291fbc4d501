/*
 * Tracks which timer session owns the service by bumping a generation counter: each open or
 * invalidate call returns a token, and any older token then fails isOwner. finishOwnedSession
 * waits for persistence, plays and awaits the final bell, then releases the wake lock, foreground
 * state and service only while its token still owns them.
 */
package club.norvifen.timer.service

import java.util.concurrent.CancellationException

class TimerSessionLifecycle {
    private var generation = 0L
    private var ownerStartId: Int? = null

    fun openSession(
        startId: Int? = null,
        cancelCurrentEffects: () -> Unit = {},
    ): TimerSessionToken {
        // Effects are cancelled before the bump, so they still see the old generation;
        // invalidateCurrentSession bumps first, so cancelled effects already see themselves as
        // stale.
        cancelCurrentEffects()
        generation += 1
        ownerStartId = startId
        return TimerSessionToken(generation)
    }

    fun invalidateCurrentSession(
        startId: Int? = null,
        cancelCurrentEffects: () -> Unit = {},
    ): TimerSessionToken {
        generation += 1
        ownerStartId = startId
        val token = TimerSessionToken(generation)
        cancelCurrentEffects()
        return token
    }

    /**
     * A token from generation 2 fails once generation is 3; null never owns.
     */
    fun isOwner(token: TimerSessionToken?): Boolean = token != null && token.generation == generation

    fun retainStartRequest(
        token: TimerSessionToken?,
        startId: Int,
    ): Boolean {
        if (!isOwner(token)) return false
        ownerStartId = startId
        return true
    }

    fun ownedStartId(token: TimerSessionToken?): Int? = ownerStartId.takeIf { isOwner(token) }

    suspend fun finishOwnedSession(
        token: TimerSessionToken?,
        awaitPersistence: suspend () -> Unit,
        playFinalBell: () -> Unit,
        awaitFinalBell: suspend () -> Unit,
        releaseWakeLock: () -> Unit,
        stopForeground: () -> Unit,
        stopService: () -> Unit,
        recordFailure: (Throwable) -> Unit = {},
    ) {
        // Ownership is rechecked before each release step.
        fun releaseOwned() {
            if (!isOwner(token)) return
            releaseWakeLock()
            if (isOwner(token)) stopForeground()
            if (isOwner(token)) stopService()
        }

        try {
            awaitPersistence()
            if (isOwner(token)) {
                playFinalBell()
                if (isOwner(token)) awaitFinalBell()
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            // A failure in a session that was replaced meanwhile is neither recorded nor rethrown.
            if (!isOwner(token)) {
                return
            }
            recordFailure(throwable)
            throw throwable
        } finally {
            releaseOwned()
        }
    }
}
