package club.norvifen.timer.data

import club.norvifen.timer.data.room.WorkoutSessionDao
import club.norvifen.timer.data.room.WorkoutSessionMapper
import club.norvifen.timer.domain.WorkoutSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repositorio del historial de entrenamientos sobre Room usando WorkoutSessionDao.
 *
 * El Flow se obtiene directo del DAO y se mapea a dominio.
 */
class RoomWorkoutHistoryRepository(private val dao: WorkoutSessionDao) {

    /**
     * Each list the DAO emits is mapped whole to domain objects, so the mapping reruns on every
     * emission.
     */
    val sessions: Flow<List<WorkoutSession>> =
        dao.observeAll().map { entities -> entities.map(WorkoutSessionMapper::toDomain) }

    suspend fun upsert(session: WorkoutSession) {
        dao.upsert(WorkoutSessionMapper.toEntity(session))
    }

    /**
     * Null when the DAO finds no row; the mapper runs only on a found entity.
     */
    suspend fun find(id: String): WorkoutSession? =
        dao.findById(id)?.let(WorkoutSessionMapper::toDomain)

    /**
     * Sesiones IN_PROGRESS persistidas.
     */
    suspend fun findInProgress(): List<WorkoutSession> =
        dao.findInProgress().map(WorkoutSessionMapper::toDomain)
}
