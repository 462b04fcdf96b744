/*
 * Forwards each authorization request state it receives to the view model's result handler, acting
 * as a suspending callback.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin

import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState

internal class SSOLoginViewModelInitAuthorizationClosure1x1(
    private val model: SSOLoginViewModel,
) : suspend (AuthRequestState) -> Unit {
    override suspend fun invoke(state: AuthRequestState) {
        model.handleAuthRequestResultState(state)
    }
}
