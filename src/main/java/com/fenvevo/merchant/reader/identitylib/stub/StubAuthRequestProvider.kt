/*
 * Stands in for the auth request provider with fixed answers. login, signup and migrate ignore
 * their arguments and return a state flow that already holds Succeeded with an empty string.
 * getCachedToken is always null, isAuthorized is always false, and clear and initCallerActivity do
 * nothing, so no call order matters.
 */
package com.fenvevo.merchant.reader.identitylib.stub

import androidx.appcompat.app.AppCompatActivity
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.request.migration.hint.LegacyLoginData
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class StubAuthRequestProvider @Inject constructor() : AuthRequestProvider {

    override suspend fun login(
        authRequestConfig: AuthRequestConfig
    ): StateFlow<AuthRequestState> {
        // Each call builds a new MutableStateFlow, so a collector gets the Succeeded value at once
        // as the current value and nothing after it.
        return MutableStateFlow<AuthRequestState>(AuthRequestState.Succeeded(""))
    }

    override suspend fun signup(
        authRequestConfig: AuthRequestConfig
    ): StateFlow<AuthRequestState> {
        return MutableStateFlow<AuthRequestState>(AuthRequestState.Succeeded(""))
    }

    override suspend fun migrate(
        authRequestConfig: AuthRequestConfig,
        legacyLoginData: LegacyLoginData
    ): StateFlow<AuthRequestState> {
        return MutableStateFlow<AuthRequestState>(AuthRequestState.Succeeded(""))
    }

    override fun getCachedToken(): String? {
        return null
    }

    override fun clear() {
        // no-op
    }

    override fun initCallerActivity(activity: AppCompatActivity) {
        // no-op
    }

    override fun isAuthorized(): Boolean {
        // This stays false even after login returned Succeeded, because no state is kept between
        // calls.
        return false
    }
}
