/*
 * Keeps the user's workout presets in private SharedPreferences and publishes them through a
 * StateFlow. On construction it decodes the stored text, one preset per line, or seeds defaults
 * when nothing usable is stored. Each list change builds a new list from the current flow value
 * and hands it to saveAll, which sorts it, writes the encoded text and then replaces the flow
 * value. The last-used preset id lives under a separate key and never affects the list.
 */
package club.norvifen.timer.data

import android.content.Context
import android.content.SharedPreferences
import club.norvifen.timer.domain.WorkoutConfig
import club.norvifen.timer.domain.WorkoutPreset
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PresetRepository(context: Context) {
    private val preferences = context.getSharedPreferences("workout_presets", Context.MODE_PRIVATE)
    /**
     * loadPresets runs during construction and reads preferences, so preferences must be declared
     * above this property. Property initializers run in order.
     */
    private val mutablePresets = MutableStateFlow(loadPresets())

    val presets: StateFlow<List<WorkoutPreset>> = mutablePresets

    fun create(name: String, config: WorkoutConfig, favorite: Boolean = false): WorkoutPreset {
        val now = System.currentTimeMillis()
        val preset = WorkoutPreset.fromConfig(name, config, now, favorite = favorite)
        saveAll(mutablePresets.value + preset)
        return preset
    }

    /**
     * Replaces the preset with the same id, or appends it if none matches. The name is trimmed and
     * cut to MAX_NAME_LENGTH before the blank check, so a name of only spaces throws and nothing
     * is saved.
     */
    fun upsert(preset: WorkoutPreset) {
        val safePreset = preset.copy(
            name = preset.name.trim().take(WorkoutPreset.MAX_NAME_LENGTH),
            updatedAt = System.currentTimeMillis(),
        )
        require(safePreset.name.isNotBlank()) { "Preset precisa de nome" }
        val currentWithoutPreset = mutablePresets.value.filterNot { it.id == safePreset.id }
        saveAll(currentWithoutPreset + safePreset)
    }

    fun duplicate(id: String): WorkoutPreset? {
        val source = mutablePresets.value.firstOrNull { it.id == id } ?: return null
        val now = System.currentTimeMillis()
        // The suffix is added before truncation, so a name already at the maximum length loses the
        // suffix entirely.
        val copy = source.copy(
            id = UUID.randomUUID().toString(),
            name = "${source.name} cópia".take(WorkoutPreset.MAX_NAME_LENGTH),
            createdAt = now,
            updatedAt = now,
            favorite = false,
        )
        saveAll(mutablePresets.value + copy)
        return copy
    }

    /**
     * An unknown id leaves the list unchanged, but it is still rewritten.
     */
    fun delete(id: String) {
        saveAll(mutablePresets.value.filterNot { it.id == id })
    }

    /**
     * Changing favorite moves the preset within the list, because saveAll sorts favorites first.
     */
    fun markFavorite(id: String, favorite: Boolean) {
        saveAll(mutablePresets.value.map { preset ->
            if (preset.id == id) {
                preset.copy(updatedAt = System.currentTimeMillis(), favorite = favorite)
            } else {
                preset
            }
        })
    }

    /**
     * A null id clears the stored value, so lastUsedPresetId then returns null.
     */
    fun recordUsed(id: String?) {
        preferences.edit().putString(KEY_LAST_USED, id).apply()
    }

    fun lastUsedPresetId(): String? {
        return preferences.getString(KEY_LAST_USED, null)
    }

    private fun loadPresets(): List<WorkoutPreset> {
        val raw = preferences.getString(KEY_PRESETS, null)
        // Lines that fail to decode are dropped. If every line fails, the list is empty while raw
        // is not, so the defaults below overwrite the stored text.
        val savedPresets = raw
            ?.lineSequence()
            ?.mapNotNull(::decodePreset)
            ?.toList()
            .orEmpty()
        // An empty saved list is the user's own: defaults only on first run.
        if (savedPresets.isNotEmpty() || raw == "") {
            return savedPresets
        }

        val now = System.currentTimeMillis()
        // Fixed ids, not random UUIDs, give the seeded presets known identities.
        val defaults = listOf(
            WorkoutPreset.fromConfig("Boxe clássico", WorkoutConfig(3, 180, 60), now, id = "default-boxe-classico", favorite = true),
            WorkoutPreset.fromConfig("Manopla", WorkoutConfig(8, 120, 30), now, id = "default-manopla", favorite = true),
            WorkoutPreset.fromConfig("Condicionamento", WorkoutConfig(10, 60, 20), now, id = "default-condicionamento", favorite = true),
            WorkoutPreset.fromConfig("Sparring", WorkoutConfig(4, 180, 60), now, id = "default-sparring", favorite = false),
        )
        preferences.edit().putString(KEY_PRESETS, defaults.joinToString(separator = "\n") { encodePreset(it) }).apply()
        return defaults
    }

    private fun saveAll(next: List<WorkoutPreset>) {
        // Favorites come first, then older presets before newer ones. Example: favorites created
        // at 5 and 2 and a non-favorite at 1 end up ordered 2, 5, 1.
        val sorted = next.sortedWith(compareByDescending<WorkoutPreset> { it.favorite }.thenBy { it.createdAt })
        preferences.edit()
            .putString(KEY_PRESETS, sorted.joinToString(separator = "\n") { encodePreset(it) })
            .apply()
        // apply writes asynchronously, so the flow can show the new list before it reaches disk.
        mutablePresets.value = sorted
    }

    // One preset per line: URL-encoded fields joined by '|'.
    private fun encodePreset(preset: WorkoutPreset): String {
        // decodePreset reads fields by these positions, so new fields must go at the end. URL
        // encoding escapes '|' and line breaks, so they cannot split a record.
        return listOf(
            preset.id,
            preset.name,
            preset.rounds.toString(),
            preset.roundDurationSeconds.toString(),
            preset.restDurationSeconds.toString(),
            preset.preparationDurationSeconds.toString(),
            preset.warning30SecondsEnabled.toString(),
            preset.warning10SecondsEnabled.toString(),
            preset.countdownEnabled.toString(),
            preset.vibrationEnabled.toString(),
            preset.voiceEnabled.toString(),
            preset.soundEffectsEnabled.toString(),
            preset.createdAt.toString(),
            preset.updatedAt.toString(),
            preset.favorite.toString(),
        ).joinToString(separator = "|") { value ->
            URLEncoder.encode(value, Charsets.UTF_8.name())
        }
    }

    private fun decodePreset(line: String): WorkoutPreset? {
        return runCatching {
            // A missing field or a bad number throws inside runCatching, and the line becomes
            // null. toBoolean yields true only for "true", ignoring case. An absent field 14 means
            // the preset is not a favorite.
            val values = line.split('|').map { value ->
                URLDecoder.decode(value, Charsets.UTF_8.name())
            }
            WorkoutPreset(
                id = values[0],
                name = values[1],
                rounds = values[2].toInt(),
                roundDurationSeconds = values[3].toInt(),
                restDurationSeconds = values[4].toInt(),
                preparationDurationSeconds = values[5].toInt(),
                warning30SecondsEnabled = values[6].toBoolean(),
                warning10SecondsEnabled = values[7].toBoolean(),
                countdownEnabled = values[8].toBoolean(),
                vibrationEnabled = values[9].toBoolean(),
                voiceEnabled = values[10].toBoolean(),
                soundEffectsEnabled = values[11].toBoolean(),
                createdAt = values[12].toLong(),
                updatedAt = values[13].toLong(),
                favorite = values.getOrNull(14)?.toBoolean() ?: false,
            )
        }.getOrNull()
    }

    private companion object {
        const val KEY_PRESETS = "presets"
        const val KEY_LAST_USED = "last_used_preset_id"
    }
}
