/*
 * Binds a TimerViewModel as a callback taking a PreviewSoundCue.
 */
package club.norvifen.timer.ui

import club.norvifen.timer.audio.PreviewSoundCue
import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x23x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "playPreview", "playPreview(Lclub/norvifen/timer/audio/PreviewSoundCue;)V", 0), (PreviewSoundCue) -> Any? {
    /**
     * Each cue is handed unchanged to playPreview; the receiver is cast on every call, so it must
     * be a TimerViewModel.
     */
    override fun invoke(cue: PreviewSoundCue) = (receiver as TimerViewModel).playPreview(cue)
}
