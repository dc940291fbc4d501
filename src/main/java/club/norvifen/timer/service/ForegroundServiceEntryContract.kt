package club.norvifen.timer.service

/** Promotes the timer service to the foreground before running each dispatched action. */
class ForegroundServiceEntryContract(private val promoteToForeground: () -> Unit) {
    fun dispatch(action: () -> Unit) {
        // Promotion always precedes the action; if promotion throws, the action never runs.
        promoteToForeground()
        action()
    }
}
