package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Binds a TimerViewModel as a Boolean callback that forwards its flag unchanged to setVoiceEnabled
 * on that receiver.
 */
internal class TimerAppTimerAppClosure2x1x15x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "setVoiceEnabled", "setVoiceEnabled(Z)V", 0), (Boolean) -> Any? {
    override fun invoke(enabled: Boolean) = (receiver as TimerViewModel).setVoiceEnabled(enabled)
}
