package com.fenvevo.merchant.reader.identitylib.stub

import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import javax.inject.Inject

/**
 * No authentication, the callback is never invoked.
 */
class StubTokenProvider @Inject constructor() : TokenProvider {
    /**
     * The callback is never invoked, so a caller waiting on it never resumes.
     */
    override fun getToken(callback: TokenProvider.TokenCallback) {
        // no-op
    }
}
