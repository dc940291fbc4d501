/*
 * Pairs the timer state after a restart with an optional event.
 */
package club.norvifen.timer.domain

data class RestartPhaseResult(
    val state: TimerState,
    val event: AppEvent?,
)
