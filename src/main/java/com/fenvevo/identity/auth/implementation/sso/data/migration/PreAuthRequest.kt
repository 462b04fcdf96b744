package com.fenvevo.identity.auth.implementation.sso.data.migration

/** The legacy credentials that the pre-auth call trades for a login hint. */
data class PreAuthRequest(
    val username: String,
    val password: String,
)
