/*
 * Binds a TimerViewModel as a String callback.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x4x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "duplicatePreset", "duplicatePreset(Ljava/lang/String;)V", 0), (String) -> Any? {
    /**
     * The id string goes unchanged to duplicatePreset on the receiver, with no checks here.
     */
    override fun invoke(id: String) = (receiver as TimerViewModel).duplicatePreset(id)
}
