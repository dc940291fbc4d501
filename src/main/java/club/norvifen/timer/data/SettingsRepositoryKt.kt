/*
 * Provides the Context-wide DataStore backing the settings, stored under the name timer_settings.
 */
@file:JvmName("SettingsRepositoryKt")

package club.norvifen.timer.data

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

internal val Context.settingsDataStore by preferencesDataStore(name = "timer_settings")
