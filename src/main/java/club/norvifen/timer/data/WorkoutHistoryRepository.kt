/*
 * Stores workout sessions in a Room database, publishes them as a live list, and on first use
 * moves old history out of shared preferences. Every write in this repository goes through one
 * writer bound to the repository scope: plain upserts, the one-time migration, and the recovery of
 * stale in-progress sessions. Single-session reads block the calling thread on the IO dispatcher.
 * Construction starts the migration in the background, and close lets the writer finish before the
 * shared scope is cancelled.
 */
package club.norvifen.timer.data

import android.content.Context
import android.util.Log
import club.norvifen.timer.data.room.WorkoutDatabase
import club.norvifen.timer.data.room.WorkoutSessionMapper
import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.WorkoutStatus
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WorkoutHistoryRepository(context: Context) {
    private val appContext = context.applicationContext
    private val legacyPreferences =
        appContext.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
    private val migrationPreferences =
        appContext.getSharedPreferences(MIGRATION_PREFS, Context.MODE_PRIVATE)
    private val dao = WorkoutDatabase.getInstance(appContext).workoutSessionDao()
    /**
     * A SupervisorJob keeps a failure in one child, such as the migration, from cancelling the
     * sessions flow or later writes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val writer = OrderedWorkoutSessionWriter(scope) { session ->
        dao.upsert(WorkoutSessionMapper.toEntity(session))
    }

    /**
     * Eager sharing starts the query at construction, so an empty list may only mean the first
     * database emission has not arrived yet.
     */
    val sessions: StateFlow<List<WorkoutSession>> = dao.observeAll()
        .map { entities -> entities.map { WorkoutSessionMapper.toDomain(it) } }
        .stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList(),
        )

    init {
        scope.launch {
            migrateLegacyHistoryIfNeeded()
        }
    }

    fun upsert(session: WorkoutSession) = writer.submit(session)

    /**
     * runBlocking holds the calling thread until the lookup returns.
     */
    fun find(id: String): WorkoutSession? = runBlocking(Dispatchers.IO) {
        dao.findById(id)?.let { WorkoutSessionMapper.toDomain(it) }
    }

    /**
     * If several sessions are in progress, only the first one the DAO returns is used.
     */
    fun activeSession(): WorkoutSession? = runBlocking(Dispatchers.IO) {
        dao.findInProgress().firstOrNull()?.let { WorkoutSessionMapper.toDomain(it) }
    }

    /**
     * The Deferred completes only after every matching session has been rewritten, because each
     * submit is awaited in turn. Protected ids are skipped even when they are older than the
     * cutoff.
     */
    fun recoverStaleInProgress(
        protectedSessionIds: Set<String> = emptySet(),
        recoveryCutoffExclusive: Long = System.currentTimeMillis(),
    ): Deferred<Unit> = scope.async {
        // One timestamp is shared by finishedAt and updatedAt across all recovered sessions.
        val now = System.currentTimeMillis()
        dao.findInProgressCreatedBefore(recoveryCutoffExclusive)
            .map { WorkoutSessionMapper.toDomain(it) }
            .filterNot { it.id in protectedSessionIds }
            .forEach { session ->
                writer.submit(
                    session.copy(
                        finishedAt = now,
                        status = if (
                            session.completedRounds > 0 ||
                            session.activeTrainingMillis > 0L ||
                            session.restMillis > 0L
                        ) {
                            // Any recorded progress counts, so zero rounds with restMillis of 1500
                            // still gives INTERRUPTED; only sessions whose three counters are all
                            // zero become ABANDONED.
                            WorkoutStatus.INTERRUPTED
                        } else {
                            WorkoutStatus.ABANDONED
                        },
                        updatedAt = now,
                    ),
                ).await()
            }
    }

    fun close() {
        // The scope, which also runs the sessions flow, is cancelled only once the writer's close
        // has completed.
        writer.close().invokeOnCompletion { scope.cancel() }
    }

    suspend fun migrateLegacyHistoryIfNeeded(): Int {
        // The init launch calls this too, so a later call after success returns 0.
        if (migrationPreferences.getBoolean(KEY_MIGRATION_COMPLETED, false)) return 0
        // Each line holds one session. A missing key yields an empty list, and the flag is still
        // set.
        val legacySessions = legacyPreferences.getString(KEY_SESSIONS, null)
            ?.lineSequence()
            ?.mapNotNull(::decodeLegacySession)
            ?.toList()
            .orEmpty()

        // Awaiting each write keeps the completion flag below from being set before the data is
        // stored.
        legacySessions.forEach { writer.submit(it).await() }

        // Mark migration complete only after all legacy data has persisted, so a
        // crash mid-migration leaves this flag false and retries next launch.
        migrationPreferences.edit().putBoolean(KEY_MIGRATION_COMPLETED, true).apply()
        // Counts only decoded sessions; skipped lines are excluded.
        return legacySessions.size
    }

    internal fun decodeLegacySession(line: String): WorkoutSession? = try {
        // Splitting happens before URL-decoding, so an encoded pipe inside a value stays part of
        // that field. Fewer than 15 fields throws an index error that the catch below handles;
        // extra fields are ignored.
        val fields = line.split('|').map { URLDecoder.decode(it, Charsets.UTF_8.name()) }
        WorkoutSession(
            fields[0],
            fields[1].ifBlank { null },
            fields[2].ifBlank { null },
            fields[3].toLong(),
            fields[4].takeIf { it.isNotBlank() }?.toLong(),
            fields[5].toInt(),
            fields[6].toInt(),
            fields[7].toInt(),
            fields[8].toInt(),
            fields[9].toInt(),
            fields[10].toInt(),
            fields[11].toInt(),
            fields[12].toInt(),
            fields[13].toInt(),
            WorkoutStatus.valueOf(fields[14]),
        )
    } catch (error: Throwable) {
        // A single undecodable line must not abort migration of the rest of the
        // legacy history; skip it and log so the corruption stays diagnosable.
        Log.w(TAG, "Ignoring malformed legacy workout history entry", error)
        // Returning null lets mapNotNull drop the line.
        null
    }

    companion object {
        private const val TAG = "WorkoutHistoryRepo"
        private const val LEGACY_PREFS = "workout_history"
        private const val KEY_SESSIONS = "sessions"
        private const val MIGRATION_PREFS = "workout_history_migration"
        private const val KEY_MIGRATION_COMPLETED = "history_room_migration_completed"
    }
}
