/*
 * Three exclusive constants, NONE plus two named sheets; a variable of this type holds exactly
 * one.
 */
package club.norvifen.timer.ui.screens

enum class ActiveHomeSheet {
    NONE,
    WORKOUTS,
    ALERTS
}
