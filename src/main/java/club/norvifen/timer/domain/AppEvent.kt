/*
 * A closed set of app events, each a singleton object with a fixed lowercase underscore-joined
 * name; events go to AppEventLogger.log, and the safeLog extension wraps that call so any
 * Throwable thrown by a logger is swallowed.
 */
package club.norvifen.timer.domain

/**
 * Being sealed, all implementations live in this file, so a when over AppEvent can be exhaustive
 * without an else branch, and adding an event means adding a data object here.
 */
sealed interface AppEvent {
    /**
     * The objects carry no data beyond this constant, so FavoriteChanged, for example, records
     * neither which preset changed nor in which direction.
     */
    val name: String

    /**
     * As a data object each event gets a readable toString and equality by type, and being a
     * singleton, two logged WorkoutStarted values always compare equal.
     */
    data object WorkoutStarted : AppEvent {
        override val name: String = "workout_started"
    }

    data object WorkoutCompleted : AppEvent {
        override val name: String = "workout_completed"
    }

    data object WorkoutAbandoned : AppEvent {
        override val name: String = "workout_abandoned"
    }

    data object WorkoutInterrupted : AppEvent {
        override val name: String = "workout_interrupted"
    }

    data object WorkoutPaused : AppEvent {
        override val name: String = "workout_paused"
    }

    data object WorkoutResumed : AppEvent {
        override val name: String = "workout_resumed"
    }

    data object RoundRestarted : AppEvent {
        override val name: String = "round_restarted"
    }

    data object RestRestarted : AppEvent {
        override val name: String = "rest_restarted"
    }

    data object ManualBellUsed : AppEvent {
        override val name: String = "manual_bell_used"
    }

    data object ControlsLocked : AppEvent {
        override val name: String = "controls_locked"
    }

    data object ControlsUnlocked : AppEvent {
        override val name: String = "controls_unlocked"
    }

    data object PresetSelected : AppEvent {
        override val name: String = "preset_selected"
    }

    data object PresetCreated : AppEvent {
        override val name: String = "preset_created"
    }

    data object PresetUpdated : AppEvent {
        override val name: String = "preset_updated"
    }

    data object PresetDuplicated : AppEvent {
        override val name: String = "preset_duplicated"
    }

    data object PresetDeleted : AppEvent {
        override val name: String = "preset_deleted"
    }

    data object FavoriteChanged : AppEvent {
        override val name: String = "favorite_changed"
    }

    data object HistoryOpened : AppEvent {
        override val name: String = "history_opened"
    }

    data object LowVolumeWarningShown : AppEvent {
        override val name: String = "low_volume_warning_shown"
    }

    data object LowVolumeWarningDisabled : AppEvent {
        override val name: String = "low_volume_warning_disabled"
    }

    data object LandscapeModeUsed : AppEvent {
        override val name: String = "landscape_mode_used"
    }

    data object SoundTested : AppEvent {
        override val name: String = "sound_tested"
    }
}
