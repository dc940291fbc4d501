package club.norvifen.timer.util

/** "mm:ss" for a whole number of seconds. */
fun formatSeconds(seconds: Int): String = "%02d:%02d".format(seconds / 60, seconds % 60)

/**
 * Without this JvmName the extension would share the JVM signature of the top-level
 * formatSeconds(Int).
 */
@JvmName("formatSecondsOf")
fun Int.formatSeconds(): String = formatSeconds(this)

/** Countdown clock: whole seconds rounded up, as TimerAlertScheduler counts them. */
fun formatDuration(millis: Long): String = formatSeconds(((millis.coerceAtLeast(0L) + 999L) / 1_000L).toInt())

/** Total time: whole seconds elapsed, with hours once there are any. */
fun formatElapsedDuration(millis: Long): String {
    // Rounds down, unlike formatDuration: 3_661_999 ms gives 3661 s.
    val seconds = millis.coerceAtLeast(0L) / 1_000L
    // From 3_600 s on, 3_661 s reads 1:01:01; 3_599 s reads 59:59.
    return if (seconds >= 3_600L) {
        "%d:%02d:%02d".format(seconds / 3_600L, seconds / 60L % 60L, seconds % 60L)
    } else {
        formatSeconds(seconds.toInt())
    }
}
