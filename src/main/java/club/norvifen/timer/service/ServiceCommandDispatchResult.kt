/*
 * Outcome of a service command, telling settle whether to retain the start.
 */
package club.norvifen.timer.service

enum class ServiceCommandDispatchResult {
    HandledKeepsService,
    HandledTerminal,
    Rejected,
}
