/*
 * Wraps a session generation so ownership checks compare typed tokens rather than bare Longs.
 */
package club.norvifen.timer.service

@JvmInline
value class TimerSessionToken(val generation: Long)
