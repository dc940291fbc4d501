/*
 * Exposes the store's active session id, possibly null, as a no-argument function.
 */
package club.norvifen.timer.ui

import club.norvifen.timer.data.SessionStore

internal class TimerViewModelClosure2(private val receiver: SessionStore) : () -> String? {
    override fun invoke(): String? = receiver.activeSessionId()
}
