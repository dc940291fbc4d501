/*
 * Binds a TimerViewModel as an Int callback for changeRestDuration.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x9x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "changeRestDuration", "changeRestDuration(I)V", 0), (Int) -> Any? {
    /**
     * The seconds delta is forwarded as is, with no range check here.
     */
    override fun invoke(deltaSeconds: Int) = (receiver as TimerViewModel).changeRestDuration(deltaSeconds)
}
