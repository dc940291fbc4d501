package club.norvifen.timer

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import club.norvifen.timer.audio.BellPlayer
import club.norvifen.timer.data.settingsDataStore
import club.norvifen.timer.data.room.WorkoutDatabase
import club.norvifen.timer.service.TimerService
import club.norvifen.timer.domain.TimerState
import club.norvifen.timer.domain.WorkoutSession
import club.norvifen.timer.domain.WorkoutStatus
import club.norvifen.timer.service.TimerStateStore
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSoundPool

/**
 * A phone's screen, where the whole Timer tab fits. Not for tests that open a dialog holding a text
 * field: with a size qualifier such a dialog never lets Compose idle (Robolectric issue 8460).
 */
const val PHONE = "w411dp-h891dp"

/**
 * Robolectric keeps one class loader for all tests, so the process-wide singletons (the published
 * timer state, the Room instance, the settings DataStore, the view-model factory that holds the
 * Application) are reset before each test,
 * ahead of the rule that launches MainActivity (`@get:Rule(order = 0)`).
 */
class ProcessStateRule : ExternalResource() {
    override fun before() = resetProcessState()
}

/**
 * The steps run in order so that no earlier test's state reaches the activity this test launches.
 */
fun resetProcessState() {
    // Published state goes back to a default TimerState, so no test sees a previous test's
    // workout.
    TimerStateStore.publish(TimerState())
    // The old Room instance is closed before its field is cleared, so no open database outlives
    // its reference.
    WorkoutDatabase::class.java.getDeclaredField("instance").apply {
        isAccessible = true
        (get(null) as WorkoutDatabase?)?.close()
        set(null, null)
    }
    // Clearing the cached factory drops the Application it captured in an earlier test.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Settings return to their defaults by emptying the DataStore; runBlocking waits until the
    // write is done.
    runBlocking { app.settingsDataStore.edit { it.clear() } }
    // Granted up front, because tests read the notifications the service posts.
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    // 15 of 15 keeps the low-volume warning off unless a test lowers the volume.
    setMusicVolume(15)
}

/** Out of 15; under a quarter of it, the app warns that alerts may not be heard. */
fun setMusicVolume(volume: Int) {
    ApplicationProvider.getApplicationContext<Application>().getSystemService(AudioManager::class.java)!!
        .setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
}

/** Every text of a semantics subtree, in order, as a person reads the screen. */
fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()) + children.flatMap { it.texts() }

/**
 * The host starts no service by itself: hands each intent the app started to TimerService, as
 * Android would, creating the service again once it has stopped itself.
 */
class ServiceHost {
    private val app: Application
        get() = ApplicationProvider.getApplicationContext()
    private var controller: ServiceController<TimerService>? = null
    private var startId = 0

    /**
     * Throws until deliver has created a service.
     */
    val service: TimerService
        get() = controller!!.get()

    fun deliver(intent: Intent?) {
        // A service that stopped itself is not reused: its controller is destroyed and a new
        // service is built.
        val running = controller?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
        if (running == null) controller?.destroy()
        val target = running ?: Robolectric.buildService(TimerService::class.java, intent).create().also { controller = it }
        // startId grows by one per delivery (1, 2, 3, ...), as Android numbers start commands.
        target.withIntent(intent).startCommand(0, ++startId)
    }

    fun deliverStarted() {
        // Drains the started intents in order; intents started during a delivery are picked up
        // too, because the sequence is read lazily.
        generateSequence { shadowOf(app).nextStartedService }.forEach(::deliver)
    }

    /** Sends the pending intent of the notification's action labelled [label]. */
    fun tapNotificationAction(label: String) {
        // single() fails unless exactly one notification is posted and exactly one action carries
        // this label.
        val notification = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        deliver(shadowOf(notification.actions.single { it.title == label }.actionIntent).savedIntent)
    }

    fun notificationTitle(): String? =
        shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull()
            ?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** The sound pool behind the service's BellPlayer. */
    fun sounds(): ShadowSoundPool = soundsOf(TimerService::class.java.getDeclaredField("bellPlayer").apply { isAccessible = true }.get(service) as BellPlayer)
}

/**
 * Reads the private soundPool field by reflection, so renaming that field breaks the tests.
 */
fun soundsOf(player: BellPlayer): ShadowSoundPool =
    shadowOf(BellPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(player) as SoundPool)

/** Lets [seconds] of device time pass on the main thread, where the service and the UI run. */
fun passSeconds(seconds: Double) {
    // 0.3 becomes 300 ms; fractions below a millisecond are dropped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1_000).toLong()))
}

/** A history row with the fields the tests vary; the rest plausible. */
fun session(id: String, status: WorkoutStatus, completedRounds: Int = 0, startedAt: Long = 1_000L, presetName: String? = null) =
    WorkoutSession(id, null, presetName, startedAt, startedAt + 60_000, 3, completedRounds, 180, 60, completedRounds * 180, 0, 60, 0, 0, status)
