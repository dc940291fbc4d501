/*
 * Declares the single-table session database and hands out one shared instance. getInstance reads
 * the volatile field without locking, then rechecks under the lock so concurrent first callers
 * build only one database.
 */
package club.norvifen.timer.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [WorkoutSessionEntity::class],
    version = 1,
    exportSchema = false,
)
internal abstract class WorkoutDatabase : RoomDatabase() {
    abstract fun workoutSessionDao(): WorkoutSessionDao

    companion object {
        @Volatile
        private var instance: WorkoutDatabase? = null

        fun getInstance(context: Context): WorkoutDatabase {
            return instance ?: synchronized(this) {
                // Builds with the application context rather than the caller's context.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    WorkoutDatabase::class.java,
                    "the_rua_workouts.db",
                ).build().also { instance = it }
            }
        }
    }
}
