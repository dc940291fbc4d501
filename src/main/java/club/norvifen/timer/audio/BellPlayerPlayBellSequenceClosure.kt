/*
 * Rings each bell group in order through the player, then gives up audio focus in a finally block,
 * so cancellation or a failure still releases it.
 */
package club.norvifen.timer.audio

import kotlinx.coroutines.delay

internal class BellPlayerPlayBellSequenceClosure(
    private val groups: List<Int>,
    private val player: BellPlayer,
    private val gapMillis: Long,
    private val groupGapMillis: Long,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            groups.forEachIndexed { index, group ->
                player.playBellInline(group, gapMillis)
                // There is no gap after the last group; the 350 ms tail follows instead.
                if (index < groups.lastIndex) delay(groupGapMillis)
            }
            delay(350L)
        } finally {
            player.audioFocusController.abandon()
        }
    }
}
