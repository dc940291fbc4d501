/*
 * Adapts a no-argument suspend block to a suspend function that takes a CoroutineScope and ignores
 * it.
 */
package club.norvifen.timer.audio

import kotlinx.coroutines.CoroutineScope

internal class BellPlayerScheduleClosure2(
    private val block: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
