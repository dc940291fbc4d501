/*
 * Pairs a volume level with its maximum and their fraction.
 */
package club.norvifen.timer.domain

data class VolumeState(
    val current: Int,
    val max: Int,
) {
    /**
     * A max of zero or less gives 1; 3 of 6 gives 0.5.
     */
    val ratio: Float = if (max <= 0) 1F else current.toFloat() / max.toFloat()
}
