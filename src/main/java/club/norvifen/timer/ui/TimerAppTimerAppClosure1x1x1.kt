/*
 * Binds a TimerViewModel as a one-argument function value; each MainScreen passed to it goes
 * straight to setMainScreen.
 */
package club.norvifen.timer.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TimerAppTimerAppClosure1x1x1(receiver: Any) : FunctionReferenceImpl(1, receiver, TimerViewModel::class.java, "setMainScreen", "setMainScreen(Lclub/norvifen/timer/ui/MainScreen;)V", 0), (MainScreen) -> Any? {
    override fun invoke(screen: MainScreen) = (receiver as TimerViewModel).setMainScreen(screen)
}
