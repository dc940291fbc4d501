/*
 * Builds a one-line summary of a preset's rounds, round time and rest time.
 */
@file:JvmName("WorkoutPresetKt")

package club.norvifen.timer.domain

fun WorkoutPreset.displayLine(): String =
    "$rounds rounds · ${formatPresetDuration(roundDurationSeconds)} · ${formatPresetDuration(restDurationSeconds)}"

private fun formatPresetDuration(seconds: Int): String {
    // For example, 95 seconds gives 01:35, and minutes are never wrapped into hours.
    val minutes = seconds / 60
    val remainder = seconds % 60
    return "%02d:%02d".format(minutes, remainder)
}
