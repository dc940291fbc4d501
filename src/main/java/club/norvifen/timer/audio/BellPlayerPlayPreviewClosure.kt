/*
 * Plays the one preview sound picked by cue through the player, waits a 350 ms tail, then abandons
 * audio focus in a finally block, so cancellation still releases it.
 */
package club.norvifen.timer.audio

import kotlinx.coroutines.delay

internal class BellPlayerPlayPreviewClosure(
    private val cue: PreviewSoundCue,
    private val player: BellPlayer,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            when (cue) {
                PreviewSoundCue.StartBell -> player.playCue(BellPlayer.SoundCue.Bell)
                // End bells ring two or three strikes 320 ms apart through playBellInline.
                PreviewSoundCue.RoundEndBell -> player.playBellInline(2, 320L)
                PreviewSoundCue.WorkoutEndBell -> player.playBellInline(3, 320L)
                PreviewSoundCue.Warning30 -> player.playCue(BellPlayer.SoundCue.Warning30)
                PreviewSoundCue.Warning10 -> player.playCue(BellPlayer.SoundCue.Warning10)
                // Plays three countdown cues in descending order, 280 ms apart.
                PreviewSoundCue.Countdown -> {
                    player.playCue(BellPlayer.SoundCue.Countdown3)
                    delay(280L)
                    player.playCue(BellPlayer.SoundCue.Countdown2)
                    delay(280L)
                    player.playCue(BellPlayer.SoundCue.Countdown1)
                }
            }
            delay(350L)
        } finally {
            player.audioFocusController.abandon()
        }
    }
}
