package club.norvifen.timer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = PHONE)
class MainActivityTest {
    /**
     * Order 0 resets process-wide state before the order-1 rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val processState = ProcessStateRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** Also the README's start command: prints what the first screen shows. */
    @Test
    fun startsOnTheTimerScreenWithItsNavigation() {
        // Printed so the first screen's texts appear in the test output.
        println("MainActivity shows: " + compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().texts().joinToString(" | "))
        // Tab labels plus the Timer tab's content; the PHONE size keeps all of them on screen.
        listOf("Timer", "Histórico", "Ajustes", "ROUNDS", "INICIAR TREINO").forEach {
            compose.onNodeWithText(it).assertExists()
        }
    }
}
