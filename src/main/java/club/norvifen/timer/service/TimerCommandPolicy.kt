package club.norvifen.timer.service

import club.norvifen.timer.domain.TimerPhase

/** Pure preflight checks for timer commands based on the current phase. */
object TimerCommandPolicy {
    /**
     * Start needs IDLE and repeat needs FINISHED, so both never hold together.
     */
    fun canStart(phase: TimerPhase): Boolean = phase == TimerPhase.IDLE

    fun canRepeat(phase: TimerPhase): Boolean = phase == TimerPhase.FINISHED
}
