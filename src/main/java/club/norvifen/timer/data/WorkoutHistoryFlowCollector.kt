/*
 * Maps each entity list the upstream emits to domain sessions, element by element in order, and
 * emits the result downstream; an empty list yields an empty list.
 */
package club.norvifen.timer.data

import club.norvifen.timer.data.room.WorkoutSessionEntity
import club.norvifen.timer.data.room.WorkoutSessionMapper
import club.norvifen.timer.domain.WorkoutSession
import kotlinx.coroutines.flow.FlowCollector

internal class WorkoutHistoryFlowCollector(
    private val downstream: FlowCollector<List<WorkoutSession>>,
) : FlowCollector<List<WorkoutSessionEntity>> {
    override suspend fun emit(value: List<WorkoutSessionEntity>) {
        downstream.emit(value.map(WorkoutSessionMapper::toDomain))
    }
}
