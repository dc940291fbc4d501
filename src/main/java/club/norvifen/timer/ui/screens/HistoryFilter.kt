package club.norvifen.timer.ui.screens

private enum class HistoryFilter {
    All,
    Completed,
    Interrupted
}
