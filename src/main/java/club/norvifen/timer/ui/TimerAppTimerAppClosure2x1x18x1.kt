/*
 * Binds a TimerViewModel as a Boolean callback for setLowVolumeWarningDisabled.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x18x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "setLowVolumeWarningDisabled", "setLowVolumeWarningDisabled(Z)V", 0), (Boolean) -> Any? {
    /**
     * True is passed through as is, so it means the warning is disabled, not enabled.
     */
    override fun invoke(disabled: Boolean) = (receiver as TimerViewModel).setLowVolumeWarningDisabled(disabled)
}
