package com.fenvevo.migration

import javax.inject.Inject

/**
 * Class responsible for calculating and persisting the properties for the next MigrationTrial
 * that needs to be performed after an unsuccessful MigrationTrial
 */
class MigrationTrialHelper @Inject constructor(
    private val repository: MigrationTrialRepository,
) {
    /**
     * Check if we are allowed to try sync after the previous trial failed.
     *
     * @param timestamp the current date in millis.
     * @return if sync is possible at the current point in time.
     */
    fun canTry(timestamp: Long): Boolean =
        repository.getLastMigrationTrialInfo()?.let {
            // Strictly after the earliest time; with no stored failure a trial is always allowed.
            timestamp > getEarliestTimeToTry(it)
        } ?: true

    /**
     * Calculate and persist the properties for the next MigrationUpdateTrial.
     *
     * @param timestamp the date in millis of the last failed Trial
     * @param migrationTrialIntensity what type of intensity MigrationUpdateTrial the calculation should perform
     */
    fun recordFailedTrial(
        timestamp: Long,
        migrationTrialIntensity: MigrationTrialIntensity = MigrationTrialIntensity.SOFT,
    ) = repository.persistLastMigrationTrialInfo(getNextTrialInfo(timestamp, migrationTrialIntensity))

    /**
     * Clears the persisted MigrationTrialInfo and allow immediate trial of the next MigrationUpdateTrial
     */
    fun recordSuccessfulTrial() {
        // Clearing the record also resets soft back-off to one day for the next failure.
        repository.clearMigrationTrialInfo()
    }

    /**
     * For example, a failure at 0 ms with 2 required days allows the next trial only after
     * 172,800,000 ms.
     */
    private fun getEarliestTimeToTry(trialInfo: MigrationTrialInfo): Long =
        trialInfo.timestamp + trialInfo.requiredDaysBeforeNextTrial * DAY_TO_MILLISECONDS

    private fun getNextTrialInfo(
        timestamp: Long,
        intensity: MigrationTrialIntensity = MigrationTrialIntensity.SOFT,
    ): MigrationTrialInfo {
        // The previous record must be read here, before persisting overwrites it.
        val days = when (intensity) {
            MigrationTrialIntensity.SOFT -> calculateRequiredDaysBeforeNextSoftTrial()
            MigrationTrialIntensity.ROUGH -> ROUGH_RETRY_DAYS
        }
        return MigrationTrialInfo(timestamp, days)
    }

    // incrementally increase days in daily/weekly time spans for soft trial
    private fun calculateRequiredDaysBeforeNextSoftTrial(): Int =
        repository.getLastMigrationTrialInfo()?.let { info ->
            when (info.requiredDaysBeforeNextTrial) {
                // Soft back-off grows 1, 2, 4, then stays at 7 days; any other stored value,
                // including a rough retry's 1, counts as one day.
                ONE_DAY -> TWO_DAYS
                TWO_DAYS -> FOUR_DAYS
                else -> SEVEN_DAYS
            }
        } ?: ONE_DAY

    companion object {
        /**
         * Int constant; the product with days is taken as Int before being added to the Long
         * timestamp.
         */
        private const val DAY_TO_MILLISECONDS = 86_400_000 // 1000 * 60 * 60 * 24

        private const val ONE_DAY = 1
        private const val TWO_DAYS = 2
        private const val FOUR_DAYS = 4
        private const val ROUGH_RETRY_DAYS = 1
        private const val SEVEN_DAYS = 7
    }
}
