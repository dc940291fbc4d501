/*
 * Holds the latest TimerState in a process-wide StateFlow that starts from a default TimerState;
 * publish replaces the value, and collectors see only the newest state.
 */
package club.norvifen.timer.service

import club.norvifen.timer.domain.TimerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object TimerStateStore {
    private val mutableState = MutableStateFlow(TimerState())

    val state: StateFlow<TimerState> = mutableState.asStateFlow()

    fun publish(state: TimerState) {
        mutableState.value = state
    }
}
