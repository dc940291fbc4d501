/*
 * Callback that passes a start id to the service's stopSelfResult.
 */
package club.norvifen.timer.service

internal class TimerServiceOnCreateClosure3(private val service: TimerService) : (Int) -> Unit {
    override fun invoke(startId: Int) {
        service.stopSelfResult(startId)
    }
}
