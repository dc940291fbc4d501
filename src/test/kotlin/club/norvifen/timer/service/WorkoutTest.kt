/*
 * Drives whole workouts end to end on a phone-sized screen. MainActivity's buttons and the
 * notification's actions send commands to TimerService, reached through ServiceHost's deliver
 * calls and its notification and sound accessors, while passSeconds moves the clock. Snapshot
 * tests write a SessionStore state and restart the service with a null intent. The service then
 * decides whether to resume the workout, keep it paused or finish it.
 */
package club.norvifen.timer.service

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.app.Application
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.MainActivity
import club.norvifen.timer.PHONE
import club.norvifen.timer.R
import club.norvifen.timer.ServiceHost
import club.norvifen.timer.data.SessionStore
import club.norvifen.timer.domain.TimerEngine
import club.norvifen.timer.domain.TimerPhase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.passSeconds
import club.norvifen.timer.ProcessStateRule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

/** Workouts started, controlled and ended from MainActivity, run by TimerService. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class WorkoutTest {
    @get:Rule(order = 0)
    val processState = ProcessStateRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val host = ServiceHost()

    /**
     * A click may start TimerService, so deliverStarted passes that start on before the test
     * continues.
     */
    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
        host.deliverStarted()
    }

    private fun pass(seconds: Double) {
        passSeconds(seconds)
        compose.waitForIdle()
    }

    private fun shows(text: String) = compose.onNodeWithText(text).assertExists()

    /**
     * Substring match with a 5 s limit, since history rows appear only after an asynchronous load.
     */
    private fun waitFor(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Starting from the default three 03:00 rounds, two steps down leave one round and five 30 s
     * steps leave 00:30.
     */
    private fun oneRoundOfThirtySeconds() {
        repeat(2) { compose.onNodeWithContentDescription("Diminuir rounds").performClick() }
        repeat(5) { compose.onNodeWithContentDescription("Diminuir tempo do round").performClick() }
    }

    @Test
    fun aShortWorkoutRunsThroughPreparationAndRoundToFinishedAndIntoHistory() {
        oneRoundOfThirtySeconds()
        click("INICIAR TREINO")
        shows("ROUND 1 COMEÇA EM")
        assertEquals("PREPARAÇÃO · ROUND 1 DE 1", host.notificationTitle())

        // The 5 s preparation ends and the 30 s round begins.
        pass(5.0)
        shows("ROUND 1 DE 1")
        shows("00:30")
        pass(30.5)
        shows("TREINO CONCLUÍDO")
        val sounds = host.sounds()
        assertTrue(sounds.wasResourcePlayed(R.raw.warning_30))
        assertTrue(sounds.wasResourcePlayed(R.raw.warning_10))
        // Each countdown clip plays twice, over the preparation and over the round.
        listOf(R.raw.countdown_3, R.raw.countdown_2, R.raw.countdown_1).forEach { assertEquals(2, sounds.getResourcePlaybacks(it).size) }

        // The bell and wake-lock checks wait until the service has stopped itself, so its teardown
        // has run.
        passUntil { shadowOf(host.service).isStoppedBySelf }
        assertEquals(1 + 3, sounds.getResourcePlaybacks(R.raw.boxing_bell).size)
        assertNull(ShadowPowerManager.getLatestWakeLock()?.takeIf { it.isHeld })

        click("NOVA CONFIGURAÇÃO")
        shows("INICIAR TREINO")
        click("Histórico")
        waitFor("1 de 1 rounds · Concluído")
    }

    @Test
    fun repeatStartsTheFinishedWorkoutAgain() {
        oneRoundOfThirtySeconds()
        click("INICIAR TREINO")
        // 35.5 s covers the 5 s preparation and the 30 s round, so the finished screen with
        // REPETIR is up.
        pass(35.5)
        click("REPETIR")
        shows("ROUND 1 COMEÇA EM")
        shows("ROUND 1 DE 1")
    }

    @Test
    fun aRunningSnapshotCarriesOnWhereTheWorkoutShouldBeNow() {
        // Started 40 s ago, the state is 10 s into the 15 s rest with 00:05 left; 5.5 s more
        // crosses into round 2.
        saveSnapshot { start, now -> TimerEngine.start(twoShortRounds, start).copy(bootCount = BOOT) }
        shows("DESCANSO")
        shows("00:05")
        pass(5.5)
        shows("ROUND 2 DE 2")
    }

    @Test
    fun aPausedSnapshotStaysPaused() {
        // Paused 10 s into round 1, the state keeps 20 s left, frozen while time passes.
        saveSnapshot { start, now -> TimerEngine.pause(TimerEngine.start(twoShortRounds, start).copy(bootCount = BOOT), now - 30_000) }
        shows("PAUSADO")
        shows("00:20")
        pass(5.0)
        shows("00:20")
    }

    @Test
    fun aSnapshotThatEndedMeanwhileIsShownFinishedAndKept() {
        // A single 30 s round started 40 s ago has already ended, so the service shows it finished
        // and records it.
        saveSnapshot { start, now -> TimerEngine.start(twoShortRounds.copy(rounds = 1), start).copy(bootCount = BOOT) }
        shows("TREINO CONCLUÍDO")
        passUntil { shadowOf(host.service).isStoppedBySelf }
        click("NOVA CONFIGURAÇÃO")
        click("Histórico")
        waitFor("1 de 1 rounds · Concluído")
    }

    /** A snapshot of a workout started 40 s ago on this boot, then the system restarting the service. */
    private fun saveSnapshot(state: (startedAt: Long, now: Long) -> TimerState) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The boot count written here matches the snapshot's, which catch-up requires.
        Settings.Global.putInt(app.contentResolver, Settings.Global.BOOT_COUNT, BOOT)
        pass(60.0)
        val now = SystemClock.elapsedRealtime()
        val started = now - 40_000
        SessionStore(app).save(
            state(started, now).copy(
                sessionId = "restored",
                sessionStartedAt = System.currentTimeMillis() - 40_000,
                sessionStartedElapsedRealtime = started,
            ),
        )
        // A null intent is what a restarted sticky service receives in onStartCommand.
        host.deliver(null)
        compose.waitForIdle()
    }

    /**
     * Makes up to 100 tries, each sleeping 50 ms of real time and advancing the clock 0.25 s, and
     * fails if the condition never holds.
     */
    private fun passUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            Thread.sleep(50)
            pass(0.25)
        }
        assertTrue(condition())
    }

    private companion object {
        /**
         * Must match the boot count saved in snapshots for them to be restored.
         */
        const val BOOT = 4
        val twoShortRounds = WorkoutConfig(rounds = 2, roundDurationSeconds = 30, restDurationSeconds = 15, preparationDurationSeconds = 0)
    }

    @Test
    fun pauseHoldsTheClockUntilResumedFromTheNotification() {
        click("INICIAR TREINO")
        pass(7.5)
        // 7.5 s is 2.5 s into the default 03:00 round, shown as 02:58. After resuming, one more
        // second shows 02:57.
        shows("02:58")
        click("PAUSAR")
        shows("PAUSADO")
        pass(10.0)
        shows("02:58")
        host.tapNotificationAction("Retomar")
        compose.waitForIdle()
        pass(1.0)
        shows("02:57")
        shows("PAUSAR")
    }

    @Test
    fun restartingTheRoundPutsItsFullTimeBack() {
        click("INICIAR TREINO")
        pass(65.5)
        // 65.5 s minus the 5 s preparation is 60.5 s into the round, shown as 02:00.
        shows("02:00")
        click("REINICIAR ROUND")
        shows("03:00")
        assertEquals(TimerPhase.ROUND, TimerStateStore.state.value.phase)
    }

    @Test
    fun manualBellStrikesOnceAndVibrates() {
        click("INICIAR TREINO")
        pass(2.0)
        click("TOCAR SINO")
        pass(1.0)
        assertEquals(1, host.sounds().getResourcePlaybacks(R.raw.boxing_bell).size)
        // The vibration pattern is no delay, then 250 ms.
        assertArrayEquals(longArrayOf(0L, 250L), shadowOf(host.service.getSystemService(Vibrator::class.java)).pattern)
    }

    @Test
    fun stoppingReturnsToTheTimerScreenAndRecordsTheWorkoutAsAbandoned() {
        click("INICIAR TREINO")
        pass(3.0)
        // A plain performClick opens the confirmation, and its ENCERRAR button goes through
        // click().
        compose.onNodeWithText("ENCERRAR TREINO").performClick()
        click("ENCERRAR")
        shows("INICIAR TREINO")
        shows("03:00")
        click("Histórico")
        // Stopped with no round done, the workout is recorded as Abandonado.
        waitFor("0 de 3 rounds · Abandonado")
    }

    @Test
    fun theNotificationStopsTheWorkout() {
        click("INICIAR TREINO")
        pass(6.0)
        host.tapNotificationAction("Encerrar")
        compose.waitForIdle()
        shows("INICIAR TREINO")
        assertEquals(TimerPhase.IDLE, TimerStateStore.state.value.phase)
    }
}
