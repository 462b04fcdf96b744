/*
 * Connects the public auth request API to the AuthRequestManager by holding the activity that
 * login, signup and migration need. Each request first seeds the manager's state flow from the
 * activity's condition. It then runs the action only when that seed is not Failed, and returns the
 * same flow for the caller to observe. A lifecycle observer drops the activity reference when the
 * activity is destroyed, and the token and authorization queries read the repository's latest auth
 * state.
 */
package com.fenvevo.identity.auth.implementation.sso.provider

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.fenvevo.android.logging.Log
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.request.migration.hint.LegacyLoginData
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.identity.auth.implementation.helper.migration.AppAuthMigrationHelper
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository
import com.fenvevo.identity.auth.implementation.sso.manager.AuthRequestManager

import javax.inject.Inject

import kotlinx.coroutines.flow.StateFlow

/**
 * Concrete implementation of the [AuthRequestProvider] interface using the [AuthRequestManager].
 *
 * @property authRequestManager interface to the AppAuth authorization library.
 * @property repository for managing persistent AppAuth authorization state and default authorization token usage.
 * @constructor constructs the provider instance.
 */
internal class AppAuthRequestProvider @Inject constructor(
    private val authRequestManager: AuthRequestManager,
    private val repository: AuthRepository,
    private val appAuthMigrationHelper: AppAuthMigrationHelper,
) : AuthRequestProvider {

    /**
     * Set by initCallerActivity and reset to null on destroy, so any request made before the first
     * call or after destruction fails with CallerActivityIsNotInitialized.
     */
    private var callerActivity: AppCompatActivity? = null

    private val callerActivityLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            Log.d("AppAuthRequestProvider - caller activity is being destroyed")
            super.onDestroy(owner)

            // The observer is removed before the reference is cleared because removal reads
            // callerActivity; clearing first would leave the observer attached.
            removeCallerActivityLifecycleObserver()
            clearCallerActivityReference()
        }
    }

    /**
     * A second call replaces the activity and removes the observer from the previous one first,
     * so its later destruction leaves the new reference in place.
     */
    override fun initCallerActivity(activity: AppCompatActivity) {
        removeCallerActivityLifecycleObserver()
        callerActivity = activity
        registerForCallerActivityLifecycle()
    }

    private fun registerForCallerActivityLifecycle() {
        callerActivity?.lifecycle?.addObserver(callerActivityLifecycleObserver)
    }

    private fun clearCallerActivityReference() {
        callerActivity = null
    }

    private fun removeCallerActivityLifecycleObserver() {
        callerActivity?.lifecycle?.removeObserver(callerActivityLifecycleObserver)
    }

    override suspend fun login(
        authRequestConfig: AuthRequestConfig,
    ): StateFlow<AuthRequestState> {
        return invokeAuthenticationAction {
            // A null activity has already seeded Failed, so the null check here only guards the
            // call and the block is not reached in that case.
            callerActivity?.let { authRequestManager.login(it, authRequestConfig) }
        }
    }

    override suspend fun signup(
        authRequestConfig: AuthRequestConfig,
    ): StateFlow<AuthRequestState> {
        return invokeAuthenticationAction {
            callerActivity?.let { authRequestManager.signup(it, authRequestConfig) }
        }
    }

    override suspend fun migrate(
        authRequestConfig: AuthRequestConfig,
        legacyLoginData: LegacyLoginData,
    ): StateFlow<AuthRequestState> {
        return invokeAuthenticationAction {
            callerActivity?.let {
                appAuthMigrationHelper.migrate(it, authRequestConfig, legacyLoginData)
            }
        }
    }

    /**
     * Reads the stored state only and starts no request, so the value may be null.
     */
    override fun getCachedToken(): String? {
        return repository.getLatestAuthState().accessToken
    }

    private suspend fun invokeAuthenticationAction(authenticationAction: suspend () -> Unit): StateFlow<AuthRequestState> {
        // Seeding must come first because the check below reads the value just written; without
        // it, a state left from an earlier request would decide whether this action runs.
        initAuthRequestResultStateFlow()
        if (isCallerActivityActive()) {
            authenticationAction.invoke()
        }
        // The same flow is returned whether or not the action ran, so a Failed seed reaches the
        // caller as its result.
        return authRequestManager.authRequestResultStateFlow
    }

    private fun isCallerActivityActive(): Boolean {
        // Checks only the state just seeded and does not query the activity again.
        return authRequestManager.authRequestResultStateFlow.value !is AuthRequestState.Failed
    }

    private fun initAuthRequestResultStateFlow() {
        val activity = callerActivity
        // Example: after finish() the activity's isFinishing is true, so the state becomes
        // Failed(CallerActivityIsNotActive) and the request is never started.
        when (activity != null) {
            true -> when (!activity.isDestroyed && !activity.isFinishing) {
                true -> authRequestManager.initAuthRequestResultStateFlow(AuthRequestState.InProgress)
                false -> authRequestManager.initAuthRequestResultStateFlow(
                    AuthRequestState.Failed(AuthRequestException.CallerActivityIsNotActive),
                )
            }

            false -> authRequestManager.initAuthRequestResultStateFlow(
                AuthRequestState.Failed(AuthRequestException.CallerActivityIsNotInitialized),
            )
        }
    }

    override fun isAuthorized(): Boolean = repository.getLatestAuthState().isAuthorized

    /**
     * Only the persisted auth state is cleared; the caller activity and the state flow keep their
     * current values.
     */
    override fun clear() {
        repository.clearAuthState()
    }
}
