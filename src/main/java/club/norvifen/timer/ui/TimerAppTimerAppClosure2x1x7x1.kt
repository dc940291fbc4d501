/*
 * Binds a TimerViewModel as an Int callback for changeRounds.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x7x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "changeRounds", "changeRounds(I)V", 0), (Int) -> Any? {
    /**
     * The delta is forwarded as is, so negative values pass through too.
     */
    override fun invoke(delta: Int) = (receiver as TimerViewModel).changeRounds(delta)
}
