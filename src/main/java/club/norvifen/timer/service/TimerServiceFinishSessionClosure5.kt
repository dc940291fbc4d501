/*
 * Callback that releases the service's wake lock when invoked.
 */
package club.norvifen.timer.service

internal class TimerServiceFinishSessionClosure5(private val service: TimerService) : () -> Unit {
    override fun invoke() {
        service.releaseWakeLock()
    }
}
