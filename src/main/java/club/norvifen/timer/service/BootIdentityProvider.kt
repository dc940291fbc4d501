package club.norvifen.timer.service

import android.content.ContentResolver
import android.provider.Settings

/** Supplies the current boot identity. */
fun interface BootIdentityProvider {
    /** The current boot count, or null when no valid identity is available. */
    fun currentBootCount(): Int?

    companion object {
        /**
         * Reads `Settings.Global.BOOT_COUNT` as a best-effort identity. Missing, unreadable or
         * negative values resolve to null.
         */
        fun system(contentResolver: ContentResolver): BootIdentityProvider = BootIdentityProvider {
            systemBootCount(contentResolver)
        }

        // runCatching turns a missing or unreadable setting into null; negative counts also become
        // null, so callers see no identity.
        private fun systemBootCount(resolver: ContentResolver): Int? = runCatching {
            Settings.Global.getInt(resolver, Settings.Global.BOOT_COUNT)
        }.getOrNull()?.takeIf { it >= 0 }
    }
}
