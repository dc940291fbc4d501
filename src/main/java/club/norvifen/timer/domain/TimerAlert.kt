/*
 * Lists the alerts a timer can sound; key() tags each with phase and round so it plays once.
 */
package club.norvifen.timer.domain

sealed interface TimerAlert {
    data object RoundWarning30 : TimerAlert
    data object RoundWarning10 : TimerAlert
    data object RestWarning10 : TimerAlert
    data class Countdown(val number: Int) : TimerAlert

    fun key(phase: TimerPhase, round: Int): String = when (this) {
        RoundWarning30 -> "$phase:$round:warning30"
        RoundWarning10 -> "$phase:$round:warning10"
        // Shares the round warning's suffix; the phase part keeps these keys distinct.
        RestWarning10 -> "$phase:$round:warning10"
        is Countdown -> "$phase:$round:countdown:$number"
    }
}
