/*
 * Reads a time cutoff and both active session ids, then passes them to recover, which receives
 * those ids as its exclusions.
 */
package club.norvifen.timer.domain

class RecoverStaleWorkoutSessionsUseCase(
    private val recoveryCutoffProvider: () -> Long = System::currentTimeMillis,
    private val processActiveSessionIdProvider: () -> String?,
    private val persistedActiveSessionIdProvider: () -> String?,
    private val recover: (excludedSessionIds: Set<String>, startedBefore: Long) -> Unit,
) {
    fun run() {
        val startedBefore = recoveryCutoffProvider()
        // setOfNotNull drops nulls and merges equal ids, so both null gives an empty set.
        recover(
            setOfNotNull(
                processActiveSessionIdProvider(),
                persistedActiveSessionIdProvider(),
            ),
            startedBefore,
        )
    }
}
