package club.norvifen.timer.audio

import android.app.Application
import android.media.AudioManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.MainActivity
import club.norvifen.timer.PHONE
import club.norvifen.timer.ProcessStateRule
import club.norvifen.timer.R
import club.norvifen.timer.passSeconds
import club.norvifen.timer.soundsOf
import club.norvifen.timer.ui.TimerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sound previews from the Ajustes tab and the alerts sheet, played by BellPlayer. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class SoundPreviewTest {
    @get:Rule(order = 0)
    val processState = ProcessStateRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, because the activity and its view model exist only after the compose rule has launched
     * it.
     */
    private val sounds by lazy {
        val viewModel = ViewModelProvider(compose.activity)[TimerViewModel::class.java]
        // The BellPlayer the view model plays through, read by reflection.
        soundsOf(TimerViewModel::class.java.getDeclaredField("bellPlayer").apply { isAccessible = true }.get(viewModel) as BellPlayer)
    }
    private val audio
        get() = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(AudioManager::class.java))

    private fun tap(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /** Taps "Ouvir" on the [row]th row of TESTAR SONS (0: Início do round ... 5: Contagem 3, 2, 1). */
    private fun listen(row: Int) {
        // Every row has the same Ouvir text, so the index picks the row.
        compose.onAllNodesWithText("Ouvir")[row].performClick()
        compose.waitForIdle()
    }

    private fun pass(seconds: Double) {
        passSeconds(seconds)
        compose.waitForIdle()
    }

    /**
     * Counts every playback of that resource since the pool was created.
     */
    private fun played(sound: Int) = sounds.getResourcePlaybacks(sound).size

    @Test
    fun theCountdownPreviewPlaysThreeTwoOneInOrderWhileMarkedPlaying() {
        tap("Ajustes")
        listen(5)
        compose.onNodeWithText("Contagem 3, 2, 1 · tocando").assertExists()
        // 3 plays at once, 2 after 0.3 s, and 1 after another 0.3 s.
        assertEquals(listOf(1, 0, 0), listOf(played(R.raw.countdown_3), played(R.raw.countdown_2), played(R.raw.countdown_1)))
        pass(0.3)
        assertEquals(listOf(1, 1, 0), listOf(played(R.raw.countdown_3), played(R.raw.countdown_2), played(R.raw.countdown_1)))
        pass(0.3)
        assertEquals(listOf(1, 1, 1), listOf(played(R.raw.countdown_3), played(R.raw.countdown_2), played(R.raw.countdown_1)))
        // Once the last step has played and 1.5 s more have passed, the playing mark is gone.
        pass(1.5)
        compose.onNodeWithText("Contagem 3, 2, 1").assertExists()

        // A second tap while the preview plays does not end it: it is still marked playing 2 s
        // after the first tap.
        listen(5)
        pass(1.0)
        listen(5)
        pass(1.0)
        compose.onNodeWithText("Contagem 3, 2, 1 · tocando").assertExists()
    }

    @Test
    fun stoppingAPreviewEndsItAndGivesTheAudioFocusBack() {
        tap("Ajustes")
        listen(2)
        // Ducking is on by default, so the preview asks for transient focus that lets other audio
        // duck.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.lastAudioFocusRequest.durationHint)
        // Below the fold of the Ajustes column, which does not scroll: reached as accessibility does.
        compose.onNodeWithText("Parar preview").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        pass(2.0)
        // Stopped right away, the bell rang once; left to play, this row strikes three times (see
        // below).
        assertEquals(1, played(R.raw.boxing_bell))
        assertNotNull(audio.lastAbandonedAudioFocusRequest)
        compose.onNodeWithText("Fim do treino").assertExists()
    }

    @Test
    fun withoutDuckingThePreviewTakesNoAudioFocus() {
        tap("Ajustes")
        // Turns ducking off; the switch starts on.
        tap("Abaixar a música durante os alertas")
        listen(2)
        pass(1.0)
        assertEquals(3, played(R.raw.boxing_bell))
        // Without ducking, no focus request is made at all.
        assertNull(audio.lastAudioFocusRequest)
    }

    @Test
    fun theAlertsSheetTestsASoundAndStopsIt() {
        // Opens the alerts sheet by its test tag; the first TESTAR plays warning_30.
        compose.onNodeWithTag("sheet_ALERTS").performClick()
        compose.waitForIdle()
        compose.onAllNodesWithText("TESTAR")[0].performClick()
        compose.waitForIdle()
        assertEquals(1, played(R.raw.warning_30))
        tap("PARAR SOM")
        compose.onNodeWithText("PARAR SOM").assertDoesNotExist()
        assertNotNull(audio.lastAbandonedAudioFocusRequest)
    }
}
