/*
 * Decides whether a low-volume warning applies, from workout settings and the current volume.
 */
package club.norvifen.timer.domain

object LowVolumePolicy {
    const val WARNING_THRESHOLD = 0.25f

    fun shouldWarn(config: WorkoutConfig, volume: VolumeState): Boolean {
        if (config.lowVolumeWarningDisabled) return false
        if (!config.soundEffectsEnabled && !config.voiceEnabled) return false
        // The check is strictly below: a ratio of 0.25 gives no warning, while 0.2 does.
        return volume.ratio < WARNING_THRESHOLD
    }
}
