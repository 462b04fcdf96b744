/*
 * Holds network settings for a client: an access token, an environment URL and an optional
 * merchant code, compared by value.
 */
package com.fenvevo.base.common.network

data class Configuration(
    @Deprecated(
        message = "Use token from new auth login instead",
        replaceWith = ReplaceWith("tokenProvider.getToken()")
    )
    val accessToken: String,
    val environmentUrl: String,
    val merchantCode: String?,
)
