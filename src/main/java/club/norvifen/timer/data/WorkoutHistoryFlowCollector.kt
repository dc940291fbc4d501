package club.norvifen.timer.data

import club.norvifen.timer.data.room.WorkoutSessionEntity
import club.norvifen.timer.data.room.WorkoutSessionMapper
import club.norvifen.timer.domain.WorkoutSession

internal class WorkoutHistoryFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<WorkoutSession>>,
) : kotlinx.coroutines.flow.FlowCollector<List<WorkoutSessionEntity>> {
    override suspend fun emit(value: List<WorkoutSessionEntity>) {
        downstream.emit(value.map(WorkoutSessionMapper::toDomain))
    }
}
