/*
 * Awaits an optional terminal write. Its finally block tears the service down even if the wait
 * throws or is cancelled. The teardown happens only while the given session still owns the
 * service.
 */
package club.norvifen.timer.service

import androidx.core.app.ServiceCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class TimerServicePublishRestoredTerminalAndStopClosure(
    private val terminalWrite: Deferred<Unit>?,
    private val service: TimerService,
    private val owner: TimerSessionToken,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            terminalWrite?.await()
        } finally {
            // Only the session that still owns the service may stop it.
            if (service.sessionLifecycle.isOwner(owner)) {
                // Removes the notification along with leaving the foreground.
                ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
                // With no owned start id, stopSelfResult is skipped.
                service.sessionLifecycle.ownedStartId(owner)?.let { service.stopSelfResult(it) }
            }
        }
    }
}
