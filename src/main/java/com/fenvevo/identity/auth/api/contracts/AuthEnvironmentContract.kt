/*
 * Declares a contract that exposes the auth environment, which carries the auth URL.
 */
package com.fenvevo.identity.auth.api.contracts

import com.fenvevo.identity.auth.api.contracts.model.AuthEnvironment

interface AuthEnvironmentContract {
    val authEnvironment: AuthEnvironment
}
