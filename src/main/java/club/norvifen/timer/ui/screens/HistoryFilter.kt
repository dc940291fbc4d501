/*
 * Lists the history filter choices: all, completed or interrupted sessions.
 */
package club.norvifen.timer.ui.screens

internal enum class HistoryFilter {
    All,
    Completed,
    Interrupted
}
