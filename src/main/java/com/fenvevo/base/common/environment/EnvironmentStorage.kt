/*
 * Keeps the chosen environment name in a named preference store, passing every other storage call
 * through to the store that the injected builder builds.
 */
package com.fenvevo.base.common.environment

import com.fenvevo.base.common.storage.PreferenceStorage
import com.fenvevo.base.common.storage.PreferenceStorageBuilder

import javax.inject.Inject

class EnvironmentStorage @Inject constructor(
    preferenceBuilder: PreferenceStorageBuilder,
) : PreferenceStorage by preferenceBuilder.build(
    "kaching_user_preferences",
) {
    var environmentName: String?
        get() = getString(KEY_ENVIRONMENT_NAME)
        set(name) = put(KEY_ENVIRONMENT_NAME, name.orEmpty())

    companion object {
        private const val KEY_ENVIRONMENT_NAME = "environment_name"
    }
}
