/*
 * A logger whose log returns Unit, ignoring every event.
 */
package club.norvifen.timer.domain

object NoOpAppEventLogger : AppEventLogger {
    override fun log(event: AppEvent) = Unit
}
