/*
 * Copies each emitted WorkoutConfig into the view model's mutable config, but only while the
 * session phase is IDLE, so running sessions keep their settings.
 */
package club.norvifen.timer.ui

import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.WorkoutConfig

import kotlinx.coroutines.flow.FlowCollector

internal class TimerViewModelClosure4x1(private val viewModel: TimerViewModel) : FlowCollector<WorkoutConfig> {
    override suspend fun emit(value: WorkoutConfig) {
        if (viewModel.session.value.phase == TimerPhase.IDLE) {
            viewModel.mutableConfig.value = value
        }
    }
}
