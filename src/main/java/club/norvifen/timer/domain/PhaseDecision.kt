/*
 * Each outcome of a phase step: finish, start preparation, rest or a round, with durations and
 * bell strikes, or ignore the input.
 */
package club.norvifen.timer.domain

sealed interface PhaseDecision {
    data class Finish(val bellStrikes: Int = 3) : PhaseDecision
    data class StartPreparation(val round: Int, val durationMillis: Long = 5_000L) : PhaseDecision
    data class StartRest(
        val durationMillis: Long,
        val bellStrikes: Int = 2,
    ) : PhaseDecision

    /**
     * The bell sequence keeps positive counts, end before start: defaults 0 and 1 give [1]. copy()
     * keeps the old list.
     */
    data class StartRound(
        val round: Int,
        val durationMillis: Long,
        val endBellStrikes: Int = 0,
        val startBellStrikes: Int = 1,
        val bellStrikeSequence: List<Int> = listOf(endBellStrikes, startBellStrikes).filter { it > 0 },
    ) : PhaseDecision

    data object Ignore : PhaseDecision
}
