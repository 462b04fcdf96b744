/*
 * Models an auth request as in progress, succeeded with a token, or failed with an
 * AuthRequestException; because the interface is sealed, when-expressions over it can be
 * exhaustive.
 */
package com.fenvevo.identity.auth.api.sso.model.response

import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException

sealed interface AuthRequestState {
    object InProgress : AuthRequestState

    data class Succeeded(
        val token: String
    ) : AuthRequestState

    data class Failed(
        val exception: AuthRequestException
    ) : AuthRequestState
}
