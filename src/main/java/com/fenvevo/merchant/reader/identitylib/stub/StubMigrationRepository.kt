/*
 * Keeps no migration trial info, so a trial that was persisted and then read back comes back as
 * null.
 */
package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.migration.MigrationTrialInfo
import com.fenvevo.migration.MigrationTrialRepository
import javax.inject.Inject

/**
 * No migration logic, just returns null.
 */
class StubMigrationRepository @Inject constructor() : MigrationTrialRepository {
    override fun getLastMigrationTrialInfo(): MigrationTrialInfo? = null

    override fun clearMigrationTrialInfo() {
        // no-op
    }

    /**
     * The passed info is dropped at once, so nothing is left for clear to remove.
     */
    override fun persistLastMigrationTrialInfo(migrationTrialInfo: MigrationTrialInfo) {
        // no-op
    }
}
