/*
 * Hilt module that binds MigrationTrialPreferencesManager as MigrationTrialRepository. The binding
 * is unscoped, but every instance reads and writes the same preferences file, so they stay
 * consistent.
 */
package com.fenvevo.merchant.reader.identitylib.managers

import com.fenvevo.migration.MigrationTrialRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
interface HiltMigrationTrialModule {

    @Binds
    fun bindsMigrationTrialRepository(
        migrationTrialPreferencesManager: MigrationTrialPreferencesManager,
    ): MigrationTrialRepository
}
