/*
 * Sends the user to login when the base layer reports an expired token, forwarding any deep link
 * to LoginIntentProvider.
 */
package com.fenvevo.merchant.reader.identitylib.helpers

import com.fenvevo.base.common.token.ExpiredTokenHandler
import javax.inject.Inject

class ExpiredTokenCallback @Inject constructor(
    private val loginIntentProvider: LoginIntentProvider
) : ExpiredTokenHandler {

    override fun redirectToLogin(deepLink: String?) {
        // notifyUser is always false on this path.
        loginIntentProvider.startForExpiredAccessTokenPassingDeepLink(false, deepLink)
    }
}
