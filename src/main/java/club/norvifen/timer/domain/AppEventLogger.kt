/*
 * A single-method sink for AppEvent values; NoOpAppEventLogger discards them.
 */
package club.norvifen.timer.domain

interface AppEventLogger {
    fun log(event: AppEvent)
}
