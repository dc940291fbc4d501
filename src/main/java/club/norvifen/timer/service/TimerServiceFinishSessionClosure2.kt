/*
 * Suspends until the terminal write completes; a null write returns immediately.
 */
package club.norvifen.timer.service

import kotlinx.coroutines.Deferred

internal class TimerServiceFinishSessionClosure2(
    private val terminalWrite: Deferred<Unit>?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        terminalWrite?.await()
    }
}
