/*
 * Awaits an optional terminal write. Its finally block then stops the service with the session's
 * owned start id, if any, without the isOwner check or stopForeground call used by the other stop
 * closures.
 */
package club.norvifen.timer.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class TimerServiceStopSessionClosure(
    private val terminalWrite: Deferred<Unit>?,
    private val service: TimerService,
    private val owner: TimerSessionToken,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            terminalWrite?.await()
        } finally {
            service.sessionLifecycle.ownedStartId(owner)?.let { service.stopSelfResult(it) }
        }
    }
}
