/*
 * Lists the sounds a preview can play; BellPlayerPlayPreviewClosure handles each of them.
 */
package club.norvifen.timer.audio

enum class PreviewSoundCue {
    StartBell,
    RoundEndBell,
    WorkoutEndBell,
    Warning30,
    Warning10,
    Countdown,
}
