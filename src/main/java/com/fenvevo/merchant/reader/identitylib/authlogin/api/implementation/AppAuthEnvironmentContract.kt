/*
 * Exposes the auth base URL as the environment the identity auth library uses, reading it from the
 * injected environment handler.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation

import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract
import com.fenvevo.identity.auth.api.contracts.model.AuthEnvironment
import javax.inject.Inject

class AppAuthEnvironmentContract @Inject constructor(val environmentHandler: EnvironmentHandler) : AuthEnvironmentContract {

    /**
     * A new AuthEnvironment is built on every read, so a changed authUrl is picked up at once.
     */
    override val authEnvironment: AuthEnvironment
        get() = AuthEnvironment(environmentHandler.authUrl)
}
