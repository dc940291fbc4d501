/*
 * Saves timer states through SessionStore and checks that load returns them unchanged only while
 * they are consistent. It also runs PresetRepository against its shared-preferences file: name
 * trimming and the length cap, refusal of blank names, tolerance of damaged lines, and a deletion
 * that a fresh repository instance still sees.
 */
package club.norvifen.timer.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.domain.TimerEngine
import club.norvifen.timer.domain.WorkoutConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** The workout snapshot's validation and the presets' storage. */
@RunWith(AndroidJUnit4::class)
class StoresTest {
    private val app: Application
        get() = ApplicationProvider.getApplicationContext()
    /**
     * A running state with every session field filled in; the variants below show that dropping
     * the boot count alone makes it unreadable.
     */
    private val running = TimerEngine.start(WorkoutConfig(), 1_000L)
        .copy(sessionId = "s", sessionStartedAt = 5L, sessionStartedElapsedRealtime = 1_000L, bootCount = 2)

    @Test
    fun theSnapshotComesBackOnlyWhenItHoldsTogether() {
        val store = SessionStore(app)
        store.save(running)
        assertEquals(running, store.load())
        val paused = TimerEngine.pause(running, 3_000L)
        store.save(paused)
        assertEquals(paused, store.load())

        // Each variant breaks one condition: no boot count, a completed-round count while round 1
        // still runs, a pause start moved off the pause, or 50 rounds.
        listOf(
            running.copy(bootCount = null),
            running.copy(completedRounds = 1),
            paused.copy(pauseStartedElapsedRealtime = 2_000L),
            running.copy(config = running.config.copy(rounds = 50)),
        ).forEach {
            store.save(it)
            assertNull(store.load())
            // A rejected snapshot no longer counts as present either.
            assertFalse(store.hasSnapshot())
        }
    }

    @Test
    fun presetsKeepTrimmedNamesSkipLinesThatDoNotDecodeAndStayDeleted() {
        val repository = PresetRepository(app)
        val preset = repository.create("  ${"x".repeat(50)}  ", WorkoutConfig())
        // Fifty characters inside spaces are trimmed, then cut to 40.
        assertEquals(40, preset.name.length)
        // onSuccess sits outside runCatching, so the exception expected from a blank name is
        // swallowed, while a blank name that does save fails the test.
        runCatching { repository.upsert(preset.copy(name = "  ")) }.onSuccess { error("a blank name was saved") }

        val preferences = app.getSharedPreferences("workout_presets", 0)
        val lines = preferences.getString("presets", null)!!.lines()
        // Drops the last |-separated field; the assertions below show the line still loads, with
        // favourite read as false.
        val withoutFavourite = lines.first().substringBeforeLast('|')
        // commit writes synchronously, so the next repository reads exactly this: the shortened
        // line plus one that cannot decode.
        preferences.edit().putString("presets", "$withoutFavourite\nbroken|line").commit()
        val reloaded = PresetRepository(app).presets.value.single()
        assertEquals(lines.first().split('|')[0], reloaded.id)
        assertFalse(reloaded.favorite)

        PresetRepository(app).delete(reloaded.id)
        assertEquals(emptyList<Any>(), PresetRepository(app).presets.value)
    }
}
