package com.fenvevo.base.common.storage

/** Object that holds common names for the application preferences. */
object PreferenceConfig {
    @Deprecated(
        message = "This is the 'legacy' name for app preferences, it should not be used for new preferences",
        replaceWith = ReplaceWith("PreferenceStorageBuilder")
    )
    /**
     * Existing stored values live under this file name, so changing it would orphan them.
     */
    const val basePreferenceName = "kaching_user_preferences"
}
