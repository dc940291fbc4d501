package club.norvifen.timer

import android.Manifest
import android.app.Application
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import club.norvifen.timer.data.room.WorkoutDatabase
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.service.TimerStateStore
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps one class loader for all tests, so the app's process-wide singletons (the
 * published timer state, the Room instance, the DataStore delegate) are reset before each test.
 */
fun resetProcessState() {
    TimerStateStore.publish(TimerState())
    WorkoutDatabase::class.java.getDeclaredField("instance").apply {
        isAccessible = true
        (get(null) as WorkoutDatabase?)?.close()
        set(null, null)
    }
    val delegate = Class.forName("club.norvifen.timer.data.SettingsRepositoryKt")
        .getDeclaredField("settingsDataStore\$delegate").apply { isAccessible = true }.get(null)
    delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
}

/** Every text of a semantics subtree, in order, as a person reads the screen. */
fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()) + children.flatMap { it.texts() }
