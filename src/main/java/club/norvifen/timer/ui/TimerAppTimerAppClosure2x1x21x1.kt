/*
 * Binds a TimerViewModel as a Boolean callback; each flag it gets is passed unchanged to
 * setDuckMusicDuringAlerts on that receiver.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x21x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "setDuckMusicDuringAlerts", "setDuckMusicDuringAlerts(Z)V", 0), (Boolean) -> Any? {
    override fun invoke(enabled: Boolean) = (receiver as TimerViewModel).setDuckMusicDuringAlerts(enabled)
}
