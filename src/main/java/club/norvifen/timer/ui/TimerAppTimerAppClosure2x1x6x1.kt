package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure2x1x6x1(receiver: Any) : FunctionReferenceImpl(2, receiver, TimerViewModel::class.java, "toggleFavorite", "toggleFavorite(Ljava/lang/String;Z)V", 0), (String, Boolean) -> Any? {
    override fun invoke(p1: String, p2: Boolean) = (this.receiver as TimerViewModel).toggleFavorite(p1, p2)
}
