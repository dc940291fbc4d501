@file:JvmName("AppEventLoggerKt")

package club.norvifen.timer.domain

/**
 * Swallows every Throwable, Errors included, so the event is silently dropped when log fails.
 */
fun AppEventLogger.safeLog(event: AppEvent) {
    try {
        log(event)
    } catch (_: Throwable) {
        // Logging failures must never affect the caller.
    }
}
