/*
 * Contract for running sign-up, migration and login through an activity that must first be
 * registered as the launcher. Each flow is a suspend call that returns a state flow of request
 * progress. The contract also covers checking authorization, reading the cached token and
 * clearing.
 */
package com.fenvevo.identity.auth.api.sso.provider

import androidx.appcompat.app.AppCompatActivity
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.request.migration.hint.LegacyLoginData
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import kotlinx.coroutines.flow.StateFlow

interface AuthRequestProvider {
    /**
     * Initializes the passed activity to be used as a launcher for authorization calls
     */
    fun initCallerActivity(activity: AppCompatActivity)
    fun isAuthorized(): Boolean
    suspend fun signup(authRequestConfig: AuthRequestConfig): StateFlow<AuthRequestState>
    /**
     * Works like sign-up but also passes data from a legacy login.
     */
    suspend fun migrate(
        authRequestConfig: AuthRequestConfig,
        legacyLoginData: LegacyLoginData
    ): StateFlow<AuthRequestState>

    suspend fun login(authRequestConfig: AuthRequestConfig): StateFlow<AuthRequestState>

    fun getCachedToken(): String?
    fun clear()
}
