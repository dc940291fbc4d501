/*
 * Suspends the calling coroutine for 2.2 seconds, then returns.
 */
package club.norvifen.timer.service

import kotlinx.coroutines.delay

internal class TimerServiceFinishSessionClosure4 : suspend () -> Unit {
    override suspend fun invoke() {
        delay(2_200L)
    }
}
