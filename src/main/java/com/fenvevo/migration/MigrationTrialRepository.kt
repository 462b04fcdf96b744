package com.fenvevo.migration

/** Keeps the last failed login-migration trial. */
interface MigrationTrialRepository {
    /**
     * Null when no failed trial is kept.
     */
    fun getLastMigrationTrialInfo(): MigrationTrialInfo?

    fun persistLastMigrationTrialInfo(info: MigrationTrialInfo)

    fun clearMigrationTrialInfo()
}
