package com.fenvevo.migration

/** How a failed migration trial backs off: SOFT grows the wait, ROUGH waits one day. */
enum class MigrationTrialIntensity {
    SOFT,
    ROUGH,
}
