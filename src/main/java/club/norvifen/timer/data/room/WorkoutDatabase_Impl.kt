/*
 * Supplies Room's table creation, schema check, change tracking and DAO wiring for the
 * workout_sessions table. When Room opens the file it calls the open delegate: createAllTables
 * builds the table and records the identity hash, onOpen starts the invalidation tracker, and
 * onValidateSchema compares the expected columns with those on disk. The invalidation tracker
 * watches workout_sessions so observing queries can re-run after writes. The DAO is built once and
 * shared by every caller.
 */
package club.norvifen.timer.data.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CLASS_NAME_INCORRECT", "FILE_NAME_INCORRECT", "NAME_CONTAINS_ILLEGAL_CHARS", "PrivatePropertyName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "RedundantVisibilityModifier", "DEPRECATION", "RedundantUnitReturnType", "REDUNDANT_NULLABLE", "REDUNDANT_UNIT_EXPRESSION"])
internal class WorkoutDatabase_Impl : WorkoutDatabase() {
  /**
   * Created on first access through workoutSessionDao() and reused afterwards; the default lazy
   * mode synchronizes that first creation across threads.
   */
  private val _workoutSessionDao: Lazy<WorkoutSessionDao> = lazy {
    WorkoutSessionDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 matches the @Database version; the first hash is the one written to
    // room_master_table, which Room compares on open to detect a schema that differs from this
    // code.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "41868e1c9de22fad982d064eef1c431c", "ebc884e969e6665c0971d1707a47908d") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes a repeated call harmless; the nullability of each column here must
        // agree with onValidateSchema below, or the check fails on the next open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_sessions` (`id` TEXT NOT NULL, `presetId` TEXT, `presetName` TEXT, `startedAtEpochMillis` INTEGER NOT NULL, `finishedAtEpochMillis` INTEGER, `configuredRounds` INTEGER NOT NULL, `completedRounds` INTEGER NOT NULL, `roundDurationSeconds` INTEGER NOT NULL, `restDurationSeconds` INTEGER NOT NULL, `preparationDurationSeconds` INTEGER NOT NULL, `activeTrainingMillis` INTEGER NOT NULL, `restMillis` INTEGER NOT NULL, `preparationMillis` INTEGER NOT NULL, `pausedMillis` INTEGER NOT NULL, `totalElapsedMillis` INTEGER NOT NULL, `pauseCount` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAtEpochMillis` INTEGER NOT NULL, `updatedAtEpochMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single identity row, overwriting any earlier hash instead of
        // failing on the fixed key.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41868e1c9de22fad982d064eef1c431c')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the session table is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `workout_sessions`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts the invalidation tracker on the open connection, so flows observing
        // workout_sessions are notified after writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before migrating; this schema declares no FTS
        // tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Each Column gives the name, SQL type, not-null flag, primary-key position and default.
        // Only id has a key position (1), and presetId, presetName and finishedAtEpochMillis are
        // the only nullable columns.
        val _columnsWorkoutSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsWorkoutSessions.put("presetId", TableInfo.Column("presetId", "TEXT", false, 0, null,
            1))
        _columnsWorkoutSessions.put("presetName", TableInfo.Column("presetName", "TEXT", false, 0,
            null, 1))
        _columnsWorkoutSessions.put("startedAtEpochMillis",
            TableInfo.Column("startedAtEpochMillis", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("finishedAtEpochMillis",
            TableInfo.Column("finishedAtEpochMillis", "INTEGER", false, 0, null, 1))
        _columnsWorkoutSessions.put("configuredRounds",
            TableInfo.Column("configuredRounds", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("completedRounds",
            TableInfo.Column("completedRounds", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("roundDurationSeconds",
            TableInfo.Column("roundDurationSeconds", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("restDurationSeconds",
            TableInfo.Column("restDurationSeconds", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("preparationDurationSeconds",
            TableInfo.Column("preparationDurationSeconds", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("activeTrainingMillis",
            TableInfo.Column("activeTrainingMillis", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("restMillis", TableInfo.Column("restMillis", "INTEGER", true, 0,
            null, 1))
        _columnsWorkoutSessions.put("preparationMillis",
            TableInfo.Column("preparationMillis", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("pausedMillis", TableInfo.Column("pausedMillis", "INTEGER", true,
            0, null, 1))
        _columnsWorkoutSessions.put("totalElapsedMillis",
            TableInfo.Column("totalElapsedMillis", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("pauseCount", TableInfo.Column("pauseCount", "INTEGER", true, 0,
            null, 1))
        _columnsWorkoutSessions.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsWorkoutSessions.put("createdAtEpochMillis",
            TableInfo.Column("createdAtEpochMillis", "INTEGER", true, 0, null, 1))
        _columnsWorkoutSessions.put("updatedAtEpochMillis",
            TableInfo.Column("updatedAtEpochMillis", "INTEGER", true, 0, null, 1))
        // No foreign keys or indices are expected, so any that are found on disk make the
        // comparison fail.
        val _foreignKeysWorkoutSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkoutSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkoutSessions: TableInfo = TableInfo("workout_sessions", _columnsWorkoutSessions,
            _foreignKeysWorkoutSessions, _indicesWorkoutSessions)
        // Reads the live table's columns, keys and indices from the open connection.
        val _existingWorkoutSessions: TableInfo = read(connection, "workout_sessions")
        // On a mismatch the result carries both layouts as an Expected/Found message, and Room
        // refuses the database. For example, a presetId column that is NOT NULL on disk would
        // trigger this.
        if (!_infoWorkoutSessions.equals(_existingWorkoutSessions)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |workout_sessions(club.norvifen.timer.data.room.WorkoutSessionEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutSessions + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutSessions)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow or view tables exist, so writes to workout_sessions are the only changes the
    // tracker reports.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "workout_sessions")
  }

  public override fun clearAllTables() {
    // Empties workout_sessions; the false flag tells Room there are no foreign keys to defer.
    super.performClear(false, "workout_sessions")
  }

  protected override
      fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // Lists the converters the DAO requires, keyed by the DAO class, so Room can check that they
    // were supplied at build time.
    _typeConvertersMap.put(WorkoutSessionDao::class, WorkoutSessionDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so both this set and the list below stay empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public
      override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily built DAO on every call.
   */
  public override fun workoutSessionDao(): WorkoutSessionDao = _workoutSessionDao.value
}
