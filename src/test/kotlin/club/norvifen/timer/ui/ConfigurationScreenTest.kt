/*
 * Exercises the Timer tab through MainActivity on a screen too small to show everything, so every
 * lookup first scrolls the list to the node. It covers the steppers and their limits, and alert
 * switches persisted through SettingsRepository. It covers applying, saving, creating and managing
 * presets, read back from the activity's TimerViewModel. It also covers the low-volume dialog,
 * which can open the volume panel, silence future warnings and still start TimerService.
 */
package club.norvifen.timer.ui

import android.app.Application
import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.MainActivity
import club.norvifen.timer.data.SettingsRepository
import club.norvifen.timer.ProcessStateRule
import club.norvifen.timer.service.TimerService
import club.norvifen.timer.setMusicVolume
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The Timer tab: the workout's numbers, the presets sheet, the alerts sheet and the low-volume warning. */
@RunWith(AndroidJUnit4::class)
class ConfigurationScreenTest {
    @get:Rule(order = 0)
    val processState = ProcessStateRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val app: Application
        get() = ApplicationProvider.getApplicationContext()

    /** The node in the screen's list, scrolled into view (the test screen is a small phone's). */
    private fun find(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // performScrollToNode fails when no node matches, so find also serves as a presence check.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher)
        return compose.onNode(matcher)
    }

    private fun tap(matcher: SemanticsMatcher) {
        find(matcher).performClick()
        compose.waitForIdle()
    }

    private fun tap(text: String) = tap(hasText(text))

    private fun tapTag(tag: String) = tap(hasTestTag(tag))

    private fun shows(text: String) = find(hasText(text)).assertExists()

    /**
     * Scoped to the activity, so this is the view model the screen itself uses.
     */
    private fun viewModel() = ViewModelProvider(compose.activity)[TimerViewModel::class.java]

    private fun savedSettings() = runBlocking { SettingsRepository(app).config.first() }

    @Test
    fun theSteppersSetTheWorkoutWithinItsBounds() {
        // One step each: rounds go from 3 to 4, the round from 03:00 to 03:30, rest down to 00:45,
        // and preparation up to 00:10, where its plus button disables.
        tap(hasContentDescription("Aumentar rounds"))
        tap(hasContentDescription("Aumentar tempo do round"))
        tap(hasContentDescription("Diminuir descanso"))
        tap(hasContentDescription("Aumentar preparação"))
        shows("4")
        shows("03:30")
        shows("00:45")
        shows("00:10")
        find(hasContentDescription("Aumentar preparação")).assertIsNotEnabled()
        // Three steps take 4 rounds down to 1, where minus disables.
        repeat(3) { tap(hasContentDescription("Diminuir rounds")) }
        shows("1")
        find(hasContentDescription("Diminuir rounds")).assertIsNotEnabled()
    }

    @Test
    fun alertSwitchesAreSaved() {
        tapTag("sheet_ALERTS")
        // Each switch is saved before the next is touched: the view model reloads what was saved.
        tap("Aviso 30 segundos")
        compose.waitUntil(5_000) { !savedSettings().warning30Enabled }
        tap("Contagem regressiva")
        compose.waitUntil(5_000) { !savedSettings().countdownEnabled }
        tap("Avisar quando o volume estiver baixo")
        // Turning the low-volume switch off is saved as lowVolumeWarningDisabled = true.
        compose.waitUntil(5_000) { savedSettings().lowVolumeWarningDisabled }
        val saved = savedSettings()
        assertFalse(saved.warning30Enabled || saved.countdownEnabled)
        // The untouched 10 s warning stays on.
        assertTrue(saved.warning10Enabled)
    }

    @Test
    fun applyingAPresetSetsTheWorkout() {
        tapTag("sheet_WORKOUTS")
        tap("★ Manopla")
        // The applied preset's name appears upper-cased in the title, along with its numbers.
        shows("TREINO: MANOPLA")
        shows("8")
        shows("02:00")
        shows("00:30")
    }

    @Test
    fun savingTheCurrentWorkoutMakesAFavouritePresetInUse() {
        tap(hasContentDescription("Aumentar rounds"))
        tapTag("sheet_WORKOUTS")
        tap("SALVAR CONFIGURAÇÃO ATUAL")
        // The saved copy is named Meu treino and put in use; its list entry carries the 4 rounds
        // set above.
        shows("TREINO: MEU TREINO")
        tap("★ Meu treino")
        assertEquals(4, viewModel().presets.value.single { it.name == "Meu treino" }.rounds)
    }

    @Test
    fun aNewPresetIsEditedBeforeItIsSaved() {
        tapTag("sheet_WORKOUTS")
        tap("NOVO TREINO")
        compose.onNodeWithText("Novo treino").performTextReplacement("Pao de forma")
        compose.onNodeWithText("SALVAR").performClick()
        compose.waitForIdle()
        // Finding the row is the check, since the scroll fails if the renamed preset is missing.
        tap("Pao de forma")
    }

    @Test
    fun presetsAreEditedDuplicatedFavouredAndDeletedFromTheManagementScreen() {
        tapTag("sheet_WORKOUTS")
        tap("GERENCIAR TREINOS")
        // Test tags combine an action and a preset id, as management_<action>_<id>.
        tapTag("management_edit_default-sparring")
        compose.onNodeWithText("Sparring").performTextReplacement("Sparring leve")
        compose.onNodeWithText("SALVAR").performClick()
        compose.waitForIdle()
        shows("SPARRING LEVE")

        tapTag("management_duplicate_default-manopla")
        tapTag("management_favorite_default-sparring")
        tapTag("management_delete_default-condicionamento")
        compose.onNodeWithText("CONFIRMAR").performClick()
        compose.waitForIdle()

        val presets = viewModel().presets.value
        // Condicionamento is gone, the renamed preset keeps its place, and the duplicate is
        // appended last.
        assertEquals(listOf("Boxe clássico", "Manopla", "Sparring leve", "Manopla cópia"), presets.map { it.name })
        assertTrue(presets.single { it.name == "Sparring leve" }.favorite)
        tapTag("management_use_default-manopla")
        tap("VOLTAR")
        shows("TREINO: MANOPLA")
    }

    @Test
    fun lowVolumeAsksBeforeStartingAndCanStopAsking() {
        // Volume 2 is low enough for the warning to appear before the workout starts.
        setMusicVolume(2)
        tap("INICIAR TREINO")
        compose.onNodeWithText("Volume baixo").assertExists()
        compose.onNodeWithText("Ajustar volume").performClick()
        assertEquals(Settings.Panel.ACTION_VOLUME, shadowOf(app).nextStartedActivity.action)
        // The dialog's only toggleable node is the switch that stops future warnings.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Iniciar mesmo assim").performClick()
        compose.waitForIdle()
        // Starting anyway still sends ACTION_START to TimerService, and the switch's choice is
        // saved.
        assertEquals(TimerService.ACTION_START, shadowOf(app).nextStartedService.action)
        compose.waitUntil(5_000) { savedSettings().lowVolumeWarningDisabled }
    }
}
