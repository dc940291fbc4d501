package club.norvifen.timer.data.room

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface WorkoutSessionDao {
    @Query("SELECT * FROM workout_sessions ORDER BY startedAtEpochMillis DESC")
    fun observeAll(): Flow<List<WorkoutSessionEntity>>

    @Upsert
    suspend fun upsert(entity: WorkoutSessionEntity)

    @Query("SELECT * FROM workout_sessions WHERE id = ? LIMIT 1")
    suspend fun findById(id: String): WorkoutSessionEntity?

    @Query("SELECT * FROM workout_sessions WHERE status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC")
    suspend fun findInProgress(): List<WorkoutSessionEntity>

    @Query("SELECT * FROM workout_sessions WHERE status = 'IN_PROGRESS' AND createdAtEpochMillis < ?")
    suspend fun findInProgressCreatedBefore(cutoffMillis: Long): List<WorkoutSessionEntity>
}
