/*
 * Phases a timer state moves through, from idle to finished.
 */
package club.norvifen.timer.domain

enum class TimerPhase {
    IDLE,
    PREPARATION,
    ROUND,
    REST,
    PAUSED,
    FINISHED,
}
