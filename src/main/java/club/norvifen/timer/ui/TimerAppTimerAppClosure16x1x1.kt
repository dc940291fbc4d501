/*
 * Binds a TimerViewModel as a no-argument function value whose every call runs openVolumePanel on
 * it.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver is cast to TimerViewModel on each call, so any other receiver type throws
 * ClassCastException.
 */
internal class TimerAppTimerAppClosure16x1x1(receiver: Any) : FunctionReferenceImpl(0, receiver, TimerViewModel::class.java, "openVolumePanel", "openVolumePanel()V", 0), () -> Any? {
    override fun invoke() = (receiver as TimerViewModel).openVolumePanel()
}
