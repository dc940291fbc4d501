/*
 * After a service command is handled, either ties its start request to the session lifecycle or
 * stops the service.
 */
package club.norvifen.timer.service

class ServiceStartRequestCoordinator(
    private val lifecycle: TimerSessionLifecycle,
    private val stopForeground: () -> Unit,
    private val stopService: (Int) -> Unit,
) {
    fun settle(
        result: ServiceCommandDispatchResult,
        token: TimerSessionToken,
        startId: Int,
    ) {
        when (result) {
            ServiceCommandDispatchResult.HandledKeepsService ->
                check(lifecycle.retainStartRequest(token, startId))

            ServiceCommandDispatchResult.HandledTerminal -> Unit
            ServiceCommandDispatchResult.Rejected -> {
                // A rejected command stops the service for this startId only when the request
                // cannot be retained.
                if (!lifecycle.retainStartRequest(token, startId)) {
                    stopForeground()
                    stopService(startId)
                }
            }
        }
    }
}
