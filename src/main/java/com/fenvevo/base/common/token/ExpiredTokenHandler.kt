package com.fenvevo.base.common.token

/** Sends the user back to sign-in when the access token has expired for good. */
interface ExpiredTokenHandler {
    fun redirectToLogin(deepLink: String?)
}
