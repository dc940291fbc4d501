/*
 * Runs against a real Room database. It covers the DAO's replace-on-upsert, its newest-first
 * listing and its exclusive start-time cutoff. It also covers the one-time move of the old
 * shared-preferences history into Room, which starts when a repository is built. Stale in-progress
 * sessions are closed by progress, protection set and cutoff, and the mapper falls back on an
 * unknown status.
 */
package club.norvifen.timer.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.ProcessStateRule
import club.norvifen.timer.data.room.WorkoutDatabase
import club.norvifen.timer.data.room.WorkoutSessionMapper
import club.norvifen.timer.domain.WorkoutStatus
import club.norvifen.timer.session
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The rules history rests on, on a real Room database: the DAO, the legacy migration, stale recovery. */
@RunWith(AndroidJUnit4::class)
class WorkoutHistoryRepositoryTest {
    @get:Rule
    val processState = ProcessStateRule()

    private val app: Application
        get() = ApplicationProvider.getApplicationContext()
    /**
     * Lazy, so the database is opened inside the test after ProcessStateRule has been applied, not
     * when the class is constructed.
     */
    private val dao by lazy { WorkoutDatabase.getInstance(app).workoutSessionDao() }

    @Test
    fun theDaoReplacesARowOnUpsertAndListsNewestFirst() = runBlocking {
        dao.upsert(WorkoutSessionMapper.toEntity(session("old", WorkoutStatus.IN_PROGRESS, startedAt = 1_000L)))
        dao.upsert(WorkoutSessionMapper.toEntity(session("new", WorkoutStatus.IN_PROGRESS, startedAt = 5_000L)))
        // Same id as the first row, so it replaces it: old appears once, now COMPLETED.
        dao.upsert(WorkoutSessionMapper.toEntity(session("old", WorkoutStatus.COMPLETED, completedRounds = 3, startedAt = 1_000L)))

        // new started at 5_000 and old at 1_000, so new comes first.
        assertEquals(listOf("new", "old"), dao.observeAll().first().map { it.id })
        assertEquals("COMPLETED", dao.findById("old")?.status)
        assertNull(dao.findById("missing"))
        assertEquals(listOf("new"), dao.findInProgress().map { it.id })
        // The cutoff is exclusive: 5_001 takes the row started at 5_000, and 5_000 does not.
        assertEquals(listOf("new"), dao.findInProgressCreatedBefore(5_001L).map { it.id })
        assertEquals(emptyList<String>(), dao.findInProgressCreatedBefore(5_000L).map { it.id })
    }

    @Test
    fun theLegacyHistoryMovesIntoRoomOnceSkippingBadLines() = runBlocking {
        // Builds one well-formed legacy line, URL-encoding each field before joining them with |.
        val good = listOf("legacy", "", "Boxe", "1000", "61000", "3", "3", "180", "60", "540", "120", "660", "1", "5", "COMPLETED")
            .joinToString("|") { java.net.URLEncoder.encode(it, "UTF-8") }
        // The second line has too few fields and must be skipped without failing the migration.
        app.getSharedPreferences("workout_history", 0).edit().putString("sessions", "$good\nnot|a|session").commit()

        // Building the repository starts the migration by itself. The loop below polls its
        // completion flag every 10 ms for up to 5 s.
        val repository = WorkoutHistoryRepository(app)
        val migration = app.getSharedPreferences("workout_history_migration", 0)
        withTimeout(5_000) { while (!migration.getBoolean("history_room_migration_completed", false)) delay(10) }
        // Once the flag is set, a further call moves nothing and returns 0.
        assertEquals(0, repository.migrateLegacyHistoryIfNeeded())
        val migrated = dao.observeAll().first().map(WorkoutSessionMapper::toDomain).single()
        // The third field becomes the preset name, and 540 becomes the active training time, read
        // back as 540_000 ms.
        assertEquals(listOf("legacy", "Boxe", WorkoutStatus.COMPLETED, 540_000L), listOf(migrated.id, migrated.presetName, migrated.status, migrated.activeTrainingMillis))
    }

    @Test
    fun staleSessionsAreClosedByTheirProgressUnlessProtectedOrNewer() = runBlocking {
        val repository = WorkoutHistoryRepository(app)
        repository.upsert(session("owned", WorkoutStatus.IN_PROGRESS)).await()
        repository.upsert(session("progressed", WorkoutStatus.IN_PROGRESS, completedRounds = 1)).await()
        repository.upsert(session("untouched", WorkoutStatus.IN_PROGRESS)).await()
        repository.upsert(session("newer", WorkoutStatus.IN_PROGRESS, startedAt = 9_000L)).await()

        // owned is in the protected set, and newer started at 9_000, not before the 5_000 cutoff.
        // The other two start before it, as their results show. One completed round makes a
        // session INTERRUPTED; none makes it ABANDONED.
        repository.recoverStaleInProgress(setOf("owned"), recoveryCutoffExclusive = 5_000L).await()

        val statuses = dao.observeAll().first().associate { it.id to it.status }
        assertEquals(
            mapOf("owned" to "IN_PROGRESS", "progressed" to "INTERRUPTED", "untouched" to "ABANDONED", "newer" to "IN_PROGRESS"),
            statuses,
        )
    }

    @Test
    fun anUnknownStoredStatusReadsAsAbandoned() {
        // A status string outside WorkoutStatus maps to ABANDONED instead of failing.
        val entity = WorkoutSessionMapper.toEntity(session("x", WorkoutStatus.COMPLETED)).copy(status = "PAUSED_FOREVER")
        assertEquals(WorkoutStatus.ABANDONED, WorkoutSessionMapper.toDomain(entity).status)
    }
}
