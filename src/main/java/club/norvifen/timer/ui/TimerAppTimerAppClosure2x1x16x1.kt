package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x16x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "setSoundEffectsEnabled", "setSoundEffectsEnabled(Z)V", 0), (Boolean) -> Any? {
    override fun invoke(p1: Boolean) = (this.receiver as TimerViewModel).setSoundEffectsEnabled(p1)
}
