/*
 * Holds the restored state, the number of transitions crossed and an optional completion time.
 */
package club.norvifen.timer.domain

data class RestoreCatchUpResult(
    val state: TimerState,
    val crossedTransitions: Int,
    val logicalCompletionElapsedRealtime: Long? = null,
)
