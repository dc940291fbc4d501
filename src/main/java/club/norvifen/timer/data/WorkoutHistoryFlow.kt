/*
 * Adapts a flow of stored session entity lists into a flow of domain session lists, and each
 * collect call subscribes to the upstream anew.
 */
package club.norvifen.timer.data

import club.norvifen.timer.data.room.WorkoutSessionEntity
import club.norvifen.timer.domain.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Workout session history backed by Room. */
class WorkoutHistoryFlow(
    private val upstream: Flow<List<WorkoutSessionEntity>>,
) : Flow<List<WorkoutSession>> {
    override suspend fun collect(
        collector: FlowCollector<List<WorkoutSession>>,
    ) {
        upstream.collect(WorkoutHistoryFlowCollector(collector))
    }
}
