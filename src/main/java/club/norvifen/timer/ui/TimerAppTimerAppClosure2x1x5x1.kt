/*
 * Binds a TimerViewModel as a String callback.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x5x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "deletePreset", "deletePreset(Ljava/lang/String;)V", 0), (String) -> Any? {
    /**
     * The id string goes unchanged to deletePreset on the receiver, with no checks here.
     */
    override fun invoke(id: String) = (receiver as TimerViewModel).deletePreset(id)
}
