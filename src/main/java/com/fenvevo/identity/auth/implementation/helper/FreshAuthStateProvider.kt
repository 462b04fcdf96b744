/*
 * Returns a new, empty AppAuth AuthState on every call.
 */
package com.fenvevo.identity.auth.implementation.helper

import javax.inject.Inject
import net.openid.appauth.AuthState

internal class FreshAuthStateProvider @Inject constructor() {
    fun getFreshAuthState() = AuthState()
}
