/*
 * A tick either carries a live timer state or an expired deadline.
 */
package club.norvifen.timer.domain

sealed interface TimerTick {
    data class Active(val state: TimerState) : TimerTick

    data class Expired(val deadlineElapsedRealtime: Long) : TimerTick
}
