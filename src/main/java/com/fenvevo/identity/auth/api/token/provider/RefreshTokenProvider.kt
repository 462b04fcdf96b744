/*
 * Publishes refreshed tokens, which may be null, as a shared flow that observers can collect.
 */
package com.fenvevo.identity.auth.api.token.provider

import kotlinx.coroutines.flow.SharedFlow

interface RefreshTokenProvider {
    fun observeTokenRefresh(): SharedFlow<String?>
}
