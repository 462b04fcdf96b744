package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.identity.auth.api.token.provider.RefreshTokenProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * No token refresh, returns a flow that never emits.
 */
class StubRefreshTokenProvider @Inject constructor() : RefreshTokenProvider {
    /**
     * A new flow with no replay and no emitter, so collectors suspend forever without getting a
     * value.
     */
    override fun observeTokenRefresh(): SharedFlow<String> {
        return MutableSharedFlow()
    }
}
