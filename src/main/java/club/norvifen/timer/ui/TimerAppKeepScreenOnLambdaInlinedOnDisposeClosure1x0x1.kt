/*
 * Clears FLAG_KEEP_SCREEN_ON from the activity's window when the owning Compose DisposableEffect
 * is disposed, so the screen may turn off again.
 */
package club.norvifen.timer.ui

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class TimerAppKeepScreenOnLambdaInlinedOnDisposeClosure1x0x1(private val activity: Activity) : DisposableEffectResult {
    override fun dispose() {
        // The activity is held from construction, so the same window that had the flag set is
        // cleared.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
