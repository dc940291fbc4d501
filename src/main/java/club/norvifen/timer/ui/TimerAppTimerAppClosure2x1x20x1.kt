/*
 * Binds a TimerViewModel as a no-argument function value whose every call runs stopPreview on it.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x20x1(receiver: Any) : FunctionReferenceImpl(0, receiver, TimerViewModel::class.java, "stopPreview", "stopPreview()V", 0), () -> Any? {
    override fun invoke() = (receiver as TimerViewModel).stopPreview()
}
