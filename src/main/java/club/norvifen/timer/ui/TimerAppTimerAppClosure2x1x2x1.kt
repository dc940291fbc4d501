/*
 * Binds a TimerViewModel as a no-argument function value for saveCurrentAsPreset.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.AdaptedFunctionReference

internal class TimerAppTimerAppClosure2x1x2x1(receiver: Any) : AdaptedFunctionReference(0, receiver, TimerViewModel::class.java, "saveCurrentAsPreset", "saveCurrentAsPreset(Ljava/lang/String;)V", 0), () -> Any? {
    /**
     * No String is passed, so the method's default value for its one parameter applies.
     */
    override fun invoke() = (receiver as TimerViewModel).saveCurrentAsPreset()
}
