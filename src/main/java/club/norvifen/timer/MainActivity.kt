package club.norvifen.timer

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import club.norvifen.timer.ui.TimerApp
import club.norvifen.timer.ui.theme.NorviFenTimerTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            NorviFenTimerTheme {
                TimerApp()
            }
        }
    }
}
