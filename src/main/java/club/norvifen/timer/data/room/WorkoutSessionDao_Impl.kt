package club.norvifen.timer.data.room

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The implementation Room's annotation processor would generate for [WorkoutSessionDao], kept by
 * hand in the generated form (no annotation processor runs in this build).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier"])
internal class WorkoutSessionDao_Impl(
  __db: RoomDatabase,
) : WorkoutSessionDao {
  private val __db: RoomDatabase = __db

  private val __upsertAdapterOfWorkoutSessionEntity: EntityUpsertAdapter<WorkoutSessionEntity> =
      EntityUpsertAdapter<WorkoutSessionEntity>(object : EntityInsertAdapter<WorkoutSessionEntity>() {
    protected override fun createQuery(): String =
        "INSERT INTO `workout_sessions` (`id`,`presetId`,`presetName`,`startedAtEpochMillis`,`finishedAtEpochMillis`,`configuredRounds`,`completedRounds`,`roundDurationSeconds`,`restDurationSeconds`,`preparationDurationSeconds`,`activeTrainingMillis`,`restMillis`,`preparationMillis`,`pausedMillis`,`totalElapsedMillis`,`pauseCount`,`status`,`createdAtEpochMillis`,`updatedAtEpochMillis`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: WorkoutSessionEntity) {
      __bindAllColumns(statement, entity)
    }
  }, object : EntityDeleteOrUpdateAdapter<WorkoutSessionEntity>() {
    protected override fun createQuery(): String =
        "UPDATE `workout_sessions` SET `id` = ?,`presetId` = ?,`presetName` = ?,`startedAtEpochMillis` = ?,`finishedAtEpochMillis` = ?,`configuredRounds` = ?,`completedRounds` = ?,`roundDurationSeconds` = ?,`restDurationSeconds` = ?,`preparationDurationSeconds` = ?,`activeTrainingMillis` = ?,`restMillis` = ?,`preparationMillis` = ?,`pausedMillis` = ?,`totalElapsedMillis` = ?,`pauseCount` = ?,`status` = ?,`createdAtEpochMillis` = ?,`updatedAtEpochMillis` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: WorkoutSessionEntity) {
      __bindAllColumns(statement, entity)
      statement.bindText(20, entity.id)
    }
  })

  public override fun observeAll(): Flow<List<WorkoutSessionEntity>> {
    val _sql: String = "SELECT * FROM workout_sessions ORDER BY startedAtEpochMillis DESC"
    return createFlow(__db, false, arrayOf("workout_sessions")) { _connection ->
      __query(_connection, _sql) { }
    }
  }

  public override suspend fun upsert(entity: WorkoutSessionEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfWorkoutSessionEntity.upsert(_connection, entity)
  }

  public override suspend fun findById(id: String): WorkoutSessionEntity? {
    val _sql: String = "SELECT * FROM workout_sessions WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection, _sql) { _stmt -> _stmt.bindText(1, id) }.firstOrNull()
    }
  }

  public override suspend fun findInProgress(): List<WorkoutSessionEntity> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE status = 'IN_PROGRESS' ORDER BY startedAtEpochMillis DESC"
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection, _sql) { }
    }
  }

  public override suspend fun findInProgressCreatedBefore(cutoffMillis: Long):
      List<WorkoutSessionEntity> {
    val _sql: String =
        "SELECT * FROM workout_sessions WHERE status = 'IN_PROGRESS' AND createdAtEpochMillis < ?"
    return performSuspending(__db, true, false) { _connection ->
      __query(_connection, _sql) { _stmt -> _stmt.bindLong(1, cutoffMillis) }
    }
  }

  private fun __bindAllColumns(statement: SQLiteStatement, entity: WorkoutSessionEntity) {
    statement.bindText(1, entity.id)
    val _tmpPresetId: String? = entity.presetId
    if (_tmpPresetId == null) statement.bindNull(2) else statement.bindText(2, _tmpPresetId)
    val _tmpPresetName: String? = entity.presetName
    if (_tmpPresetName == null) statement.bindNull(3) else statement.bindText(3, _tmpPresetName)
    statement.bindLong(4, entity.startedAtEpochMillis)
    val _tmpFinishedAt: Long? = entity.finishedAtEpochMillis
    if (_tmpFinishedAt == null) statement.bindNull(5) else statement.bindLong(5, _tmpFinishedAt)
    statement.bindLong(6, entity.configuredRounds.toLong())
    statement.bindLong(7, entity.completedRounds.toLong())
    statement.bindLong(8, entity.roundDurationSeconds.toLong())
    statement.bindLong(9, entity.restDurationSeconds.toLong())
    statement.bindLong(10, entity.preparationDurationSeconds.toLong())
    statement.bindLong(11, entity.activeTrainingMillis)
    statement.bindLong(12, entity.restMillis)
    statement.bindLong(13, entity.preparationMillis)
    statement.bindLong(14, entity.pausedMillis)
    statement.bindLong(15, entity.totalElapsedMillis)
    statement.bindLong(16, entity.pauseCount.toLong())
    statement.bindText(17, entity.status)
    statement.bindLong(18, entity.createdAtEpochMillis)
    statement.bindLong(19, entity.updatedAtEpochMillis)
  }

  private fun __query(
    _connection: SQLiteConnection,
    _sql: String,
    _bind: (SQLiteStatement) -> Unit,
  ): List<WorkoutSessionEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _bind(_stmt)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPresetId: Int = getColumnIndexOrThrow(_stmt, "presetId")
      val _columnIndexOfPresetName: Int = getColumnIndexOrThrow(_stmt, "presetName")
      val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAtEpochMillis")
      val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAtEpochMillis")
      val _columnIndexOfConfiguredRounds: Int = getColumnIndexOrThrow(_stmt, "configuredRounds")
      val _columnIndexOfCompletedRounds: Int = getColumnIndexOrThrow(_stmt, "completedRounds")
      val _columnIndexOfRoundDuration: Int = getColumnIndexOrThrow(_stmt, "roundDurationSeconds")
      val _columnIndexOfRestDuration: Int = getColumnIndexOrThrow(_stmt, "restDurationSeconds")
      val _columnIndexOfPreparationDuration: Int = getColumnIndexOrThrow(_stmt,
          "preparationDurationSeconds")
      val _columnIndexOfActiveTraining: Int = getColumnIndexOrThrow(_stmt, "activeTrainingMillis")
      val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "restMillis")
      val _columnIndexOfPreparation: Int = getColumnIndexOrThrow(_stmt, "preparationMillis")
      val _columnIndexOfPaused: Int = getColumnIndexOrThrow(_stmt, "pausedMillis")
      val _columnIndexOfTotalElapsed: Int = getColumnIndexOrThrow(_stmt, "totalElapsedMillis")
      val _columnIndexOfPauseCount: Int = getColumnIndexOrThrow(_stmt, "pauseCount")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMillis")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAtEpochMillis")
      val _result: MutableList<WorkoutSessionEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(WorkoutSessionEntity(
          id = _stmt.getText(_columnIndexOfId),
          presetId = if (_stmt.isNull(_columnIndexOfPresetId)) null else _stmt.getText(_columnIndexOfPresetId),
          presetName = if (_stmt.isNull(_columnIndexOfPresetName)) null else _stmt.getText(_columnIndexOfPresetName),
          startedAtEpochMillis = _stmt.getLong(_columnIndexOfStartedAt),
          finishedAtEpochMillis = if (_stmt.isNull(_columnIndexOfFinishedAt)) null else _stmt.getLong(_columnIndexOfFinishedAt),
          configuredRounds = _stmt.getLong(_columnIndexOfConfiguredRounds).toInt(),
          completedRounds = _stmt.getLong(_columnIndexOfCompletedRounds).toInt(),
          roundDurationSeconds = _stmt.getLong(_columnIndexOfRoundDuration).toInt(),
          restDurationSeconds = _stmt.getLong(_columnIndexOfRestDuration).toInt(),
          preparationDurationSeconds = _stmt.getLong(_columnIndexOfPreparationDuration).toInt(),
          activeTrainingMillis = _stmt.getLong(_columnIndexOfActiveTraining),
          restMillis = _stmt.getLong(_columnIndexOfRest),
          preparationMillis = _stmt.getLong(_columnIndexOfPreparation),
          pausedMillis = _stmt.getLong(_columnIndexOfPaused),
          totalElapsedMillis = _stmt.getLong(_columnIndexOfTotalElapsed),
          pauseCount = _stmt.getLong(_columnIndexOfPauseCount).toInt(),
          status = _stmt.getText(_columnIndexOfStatus),
          createdAtEpochMillis = _stmt.getLong(_columnIndexOfCreatedAt),
          updatedAtEpochMillis = _stmt.getLong(_columnIndexOfUpdatedAt),
        ))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
