/*
 * Final or ongoing outcome of a workout session, carried in its summary.
 */
package club.norvifen.timer.domain

enum class WorkoutStatus {
    IN_PROGRESS,
    COMPLETED,
    INTERRUPTED,
    ABANDONED,
}
