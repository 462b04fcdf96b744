/*
 * Sends the login-flow analytics events through the Analytics instance that the caller passes in.
 * A login success carries a boolean that tells whether it used the new auth login. Three more
 * events mark the start and the cancelling of the move from the classic login to sign-in, and the
 * main screen shown after that move; none of them has parameters.
 */
package com.fenvevo.merchant.reader.identitylib.observability

import android.os.Bundle
import com.fenvevo.analyticskit.Analytics

/** Analytics events of the login flow and of the migration from the classic login to sign-in. */
object LoginFlowTracking {

    const val EVENT_LOGIN_SUCCESS = "login_success"
    const val EVENT_AUTH_MIGRATION_STARTED = "auth_migration_started"
    const val EVENT_AUTH_MIGRATION_CANCELED = "auth_migration_canceled"
    const val EVENT_MAIN_SCREEN_AFTER_AUTH_MIGRATION = "main_screen_after_auth_migration"
    const val PARAM_IS_NEW_AUTH_LOGIN = "is_new_auth_login"

    fun trackLoginSuccess(analytics: Analytics, isNewAuthLogin: Boolean) {
        // Only this event has a parameter: is_new_auth_login, as a boolean in the Bundle.
        analytics.trackEvent(EVENT_LOGIN_SUCCESS, Bundle().apply { putBoolean(PARAM_IS_NEW_AUTH_LOGIN, isNewAuthLogin) })
    }

    fun trackAuthMigrationStarted(analytics: Analytics) {
        analytics.trackEvent(EVENT_AUTH_MIGRATION_STARTED, null)
    }

    fun trackAuthMigrationCanceled(analytics: Analytics) {
        analytics.trackEvent(EVENT_AUTH_MIGRATION_CANCELED, null)
    }

    fun trackMainScreenPresentationAfterAuthMigration(analytics: Analytics) {
        analytics.trackEvent(EVENT_MAIN_SCREEN_AFTER_AUTH_MIGRATION, null)
    }
}
