package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds a TimerViewModel as an Int callback whose seconds delta is forwarded unchanged to
 * changePreparationDuration on that receiver.
 */
internal class TimerAppTimerAppClosure2x1x10x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "changePreparationDuration", "changePreparationDuration(I)V", 0), (Int) -> Any? {
    override fun invoke(deltaSeconds: Int) = (receiver as TimerViewModel).changePreparationDuration(deltaSeconds)
}
