/*
 * Lists the three top-level screens; setMainScreen receives one of them.
 */
package club.norvifen.timer.ui

enum class MainScreen {
    Timer,
    History,
    Settings
}
