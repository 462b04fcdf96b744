/*
 * Declares how login and signup are started from an activity and how their outcome is exposed as a
 * state flow of auth request states.
 */
package com.fenvevo.identity.auth.implementation.sso.manager

import androidx.appcompat.app.AppCompatActivity

import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState

import kotlinx.coroutines.flow.StateFlow

internal interface AuthRequestManager {
    val authRequestResultStateFlow: StateFlow<AuthRequestState>

    suspend fun login(activity: AppCompatActivity, authRequestConfig: AuthRequestConfig)

    suspend fun signup(activity: AppCompatActivity, authRequestConfig: AuthRequestConfig)

    /**
     * The provider calls this before every login, signup or migration to reset the state to
     * InProgress or Failed.
     */
    fun initAuthRequestResultStateFlow(result: AuthRequestState)

    fun updateAuthRequestResultStateFlow(result: AuthRequestState)
}
