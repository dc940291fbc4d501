/*
 * Seeds two sessions straight into WorkoutHistoryRepository, then drives MainActivity's Histórico
 * tab with Compose clicks. It checks the full list, the Concluídos and Interrompidos filters, and
 * the detail dialog that a row opens and FECHAR closes.
 */
package club.norvifen.timer.data

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import club.norvifen.timer.MainActivity
import club.norvifen.timer.ProcessStateRule
import club.norvifen.timer.session
import club.norvifen.timer.domain.WorkoutStatus
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The Histórico tab over sessions written through WorkoutHistoryRepository. */
@RunWith(AndroidJUnit4::class)
class HistoryTest {
    /**
     * Order 0 makes ProcessStateRule the outer rule, so it is in force before MainActivity
     * launches and until after it closes.
     */
    @get:Rule(order = 0)
    val processState = ProcessStateRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private val app: Application
        get() = ApplicationProvider.getApplicationContext()

    private fun shows(text: String) = compose.onNodeWithText(text).assertExists()

    /**
     * Waits for idle after each click so the next assertion sees the recomposed screen.
     */
    private fun tap(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    @Test
    fun theHistoryTabListsFiltersAndDetailsSessions() {
        val repository = WorkoutHistoryRepository(app)
        runBlocking {
            // Both writes are awaited before the tab opens, so the list only has to load and never
            // waits on a pending write.
            repository.upsert(session("a", WorkoutStatus.COMPLETED, completedRounds = 3, presetName = "Manopla")).await()
            repository.upsert(session("b", WorkoutStatus.INTERRUPTED, completedRounds = 1, startedAt = 2_000L)).await()
        }
        tap("Histórico")
        // The list loads asynchronously. Waiting up to 5 s for the preset name keeps the row
        // assertions from racing that load.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Manopla")).fetchSemanticsNodes().isNotEmpty() }
        shows("3 de 3 rounds · Concluído")
        shows("1 de 3 rounds · Interrompido")

        tap("Concluídos")
        shows("3 de 3 rounds · Concluído")
        compose.onNodeWithText("1 de 3 rounds · Interrompido").assertDoesNotExist()
        tap("Interrompidos")
        compose.onNodeWithText("3 de 3 rounds · Concluído").assertDoesNotExist()

        tap("1 de 3 rounds · Interrompido")
        shows("Treino: 03:00")
        tap("FECHAR")
        compose.onNodeWithText("Treino: 03:00").assertDoesNotExist()
    }
}
