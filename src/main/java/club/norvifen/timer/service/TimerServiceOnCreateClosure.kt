/*
 * Callback that calls promoteToForeground on the given service when invoked.
 */
package club.norvifen.timer.service

internal class TimerServiceOnCreateClosure(private val service: TimerService) : () -> Unit {
    override fun invoke() {
        service.promoteToForeground()
    }
}
