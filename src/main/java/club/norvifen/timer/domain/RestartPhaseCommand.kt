/*
 * Holds the session id, effective phase and generation a restart expects.
 */
package club.norvifen.timer.domain

data class RestartPhaseCommand(
    val expectedSessionId: String,
    val expectedEffectivePhase: TimerPhase,
    val expectedPhaseGeneration: Long,
)
