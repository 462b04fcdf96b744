/*
 * Declares a callback that implementers run when a token is found invalid.
 */
package com.fenvevo.identity.auth.api.contracts

interface InvalidTokenContract {
    fun onInvalidToken()
}
