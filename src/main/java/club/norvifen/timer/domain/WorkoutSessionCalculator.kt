/*
 * Decides how a workout ended and turns a session into summary figures; summarize uses the status
 * already stored on the session, not statusFor.
 */
package club.norvifen.timer.domain

object WorkoutSessionCalculator {
    /**
     * A stopped or short run is INTERRUPTED if at least one round finished, else ABANDONED: 3 of 5
     * is INTERRUPTED, 0 of 5 is ABANDONED.
     */
    fun statusFor(completedRounds: Int, configuredRounds: Int, manuallyStopped: Boolean): WorkoutStatus = when {
        manuallyStopped || completedRounds < configuredRounds -> if (completedRounds > 0) WorkoutStatus.INTERRUPTED else WorkoutStatus.ABANDONED
        else -> WorkoutStatus.COMPLETED
    }

    /**
     * Milliseconds are truncated to whole seconds, so 59999 becomes 59.
     */
    fun summarize(session: WorkoutSession): WorkoutSummary = WorkoutSummary(
        title = if (session.status == WorkoutStatus.COMPLETED) "TREINO CONCLUÍDO" else "TREINO ENCERRADO",
        roundsLine = if (session.status == WorkoutStatus.COMPLETED) "${session.configuredRounds} rounds" else "${session.completedRounds} de ${session.configuredRounds} rounds",
        activeTrainingSeconds = (session.activeTrainingMillis / 1_000L).toInt(),
        restSeconds = (session.restMillis / 1_000L).toInt(),
        preparationSeconds = (session.preparationMillis / 1_000L).toInt(),
        pausedSeconds = (session.pausedMillis / 1_000L).toInt(),
        totalElapsedSeconds = (session.totalElapsedMillis / 1_000L).toInt(),
        pauseCount = session.pauseCount,
        status = session.status
    )
}
