/*
 * Sends the user back to login when the auth library reports an invalid token, letting
 * LoginIntentProvider choose which login screen to start.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation

import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider
import javax.inject.Inject

class InvalidTokenCallback @Inject constructor(
   private val loginIntentProvider: LoginIntentProvider
) : InvalidTokenContract {

    override fun onInvalidToken() {
        loginIntentProvider.startForInvalidAuthToken()
    }

}
