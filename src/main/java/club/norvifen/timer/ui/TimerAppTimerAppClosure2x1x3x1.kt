/*
 * Binds a TimerViewModel as a callback taking a WorkoutPreset.
 */
package club.norvifen.timer.ui

import club.norvifen.timer.domain.WorkoutPreset
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x3x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "updatePreset", "updatePreset(Lclub/norvifen/timer/domain/WorkoutPreset;)V", 0), (WorkoutPreset) -> Any? {
    /**
     * The preset is passed unchanged to updatePreset, and the receiver is cast on every call, so
     * it must be a TimerViewModel.
     */
    override fun invoke(preset: WorkoutPreset) = (receiver as TimerViewModel).updatePreset(preset)
}
