/*
 * Persists one MigrationTrialInfo as a Gson JSON string under a single key in the private "auth"
 * preferences. Reads return null when the key is absent or the stored JSON cannot be parsed.
 * Saving null, or calling clear, removes the key.
 */
package com.fenvevo.merchant.reader.identitylib.managers

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.fenvevo.migration.MigrationTrialInfo
import com.fenvevo.migration.MigrationTrialRepository
import javax.inject.Inject

class MigrationTrialPreferencesManager @Inject constructor(
    context: Context,
    private val gson: Gson
) : MigrationTrialRepository {

    companion object {
        private const val PREFERENCE_LOGIN_MIGRATION_TRIAL_INFO_JSON = "loginMigrationTrialInfoJson"
    }

    /**
     * Mode private keeps the "auth" file readable only by this app. The file may be shared with
     * other auth code, so the key name must stay unique.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    private fun getLastLoginMigrationTrialInfo(): MigrationTrialInfo? {
        // A missing key yields a null string, and Gson returns null for null input, so the result
        // is null without any exception.
        val migrationTrialInfoJson = this.sharedPreferences.getString(PREFERENCE_LOGIN_MIGRATION_TRIAL_INFO_JSON, null)
        return try {
            gson.fromJson(migrationTrialInfoJson, MigrationTrialInfo::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    private fun setLastLoginMigrationTrialInfo(migrationTrialInfo: MigrationTrialInfo?) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // an immediate read returns the new value.
        if (migrationTrialInfo != null) {
            val migrationTrialInfoJson = gson.toJson(migrationTrialInfo)
            this.sharedPreferences
                .edit()
                .putString(PREFERENCE_LOGIN_MIGRATION_TRIAL_INFO_JSON, migrationTrialInfoJson)
                .apply()
        } else {
            // Removing the key, rather than storing "null", makes later reads return null through
            // the missing-key path.
            this.sharedPreferences
                .edit()
                .remove(PREFERENCE_LOGIN_MIGRATION_TRIAL_INFO_JSON)
                .apply()
        }
    }

    override fun clearMigrationTrialInfo() {
        setLastLoginMigrationTrialInfo(null)
    }

    override fun getLastMigrationTrialInfo(): MigrationTrialInfo? {
        return getLastLoginMigrationTrialInfo()
    }

    override fun persistLastMigrationTrialInfo(migrationTrialInfo: MigrationTrialInfo) {
        setLastLoginMigrationTrialInfo(migrationTrialInfo)
    }
}
