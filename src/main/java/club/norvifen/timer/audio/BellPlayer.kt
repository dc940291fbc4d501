package club.norvifen.timer.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.SoundPool
import club.norvifen.timer.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Plays the bells, warnings and countdown of a workout, and their previews. */
class BellPlayer(context: Context) {
    enum class SoundCue(val rawRes: Int) {
        Bell(R.raw.boxing_bell),
        Warning30(R.raw.warning_30),
        Warning10(R.raw.warning_10),
        Countdown3(R.raw.countdown_3),
        Countdown2(R.raw.countdown_2),
        Countdown1(R.raw.countdown_1),
    }

    private val attributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()
    private val soundPool = SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build()
    private val soundIds = SoundCue.entries.associateWith { soundPool.load(context, it.rawRes, 1) }
    private var scheduled: Job? = null

    val audioFocusController = AudioFocusController(context.getSystemService(AudioManager::class.java), attributes)

    fun playCue(cue: SoundCue) {
        soundPool.play(soundIds.getValue(cue), 1f, 1f, 1, 0, 1f)
    }

    suspend fun playBellInline(strikes: Int, gapMillis: Long) {
        repeat(strikes) { strike ->
            if (strike > 0) delay(gapMillis)
            playCue(SoundCue.Bell)
        }
    }

    /** Strikes the bell in groups (e.g. [2, 1]: end of one round, start of the next). */
    fun playBellSequence(
        groups: List<Int>,
        scope: CoroutineScope,
        duckMusic: Boolean,
        gapMillis: Long = 320L,
        groupGapMillis: Long = 700L,
    ) = schedule(scope, duckMusic, BellPlayerPlayBellSequenceClosure(groups, this, gapMillis, groupGapMillis))

    fun playPreview(cue: PreviewSoundCue, scope: CoroutineScope, duckMusic: Boolean) =
        schedule(scope, duckMusic, BellPlayerPlayPreviewClosure(cue, this))

    /** Replaces whatever is scheduled; audio focus is taken once the previous block has let go. */
    private fun schedule(scope: CoroutineScope, duckMusic: Boolean, block: suspend () -> Unit) {
        val previous = scheduled
        previous?.cancel()
        scheduled = scope.launch(
            block = BellPlayerScheduleClosure2 {
                previous?.join()
                audioFocusController.request(duckMusic)
                block()
            },
        )
    }

    fun stop() {
        scheduled?.cancel()
        scheduled = null
        soundPool.autoPause()
        audioFocusController.abandon()
    }

    fun release() {
        stop()
        soundPool.release()
    }
}

/** Transient audio focus while a cue plays: other apps duck when [request] is asked to. */
class AudioFocusController(private val audioManager: AudioManager?, private val attributes: AudioAttributes) {
    private var current: AudioFocusRequest? = null

    fun request(duckMusic: Boolean) {
        abandon()
        if (!duckMusic || audioManager == null) return
        val focus = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setAudioAttributes(attributes)
            .build()
        if (audioManager.requestAudioFocus(focus) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) current = focus
    }

    fun abandon() {
        current?.let { audioManager?.abandonAudioFocusRequest(it) }
        current = null
    }
}
