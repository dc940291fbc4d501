/*
 * Binds a TimerViewModel as a two-argument callback for toggleFavorite.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x6x1(receiver: Any) : FunctionReferenceImpl(2, receiver, TimerViewModel::class.java, "toggleFavorite", "toggleFavorite(Ljava/lang/String;Z)V", 0), (String, Boolean) -> Any? {
    /**
     * The arguments keep their order: the preset id first, then the favorite flag as given.
     */
    override fun invoke(id: String, favorite: Boolean) = (receiver as TimerViewModel).toggleFavorite(id, favorite)
}
