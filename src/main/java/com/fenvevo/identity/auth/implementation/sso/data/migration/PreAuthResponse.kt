/*
 * Body model of the pre-auth call, carrying a single hint string.
 */
package com.fenvevo.identity.auth.implementation.sso.data.migration

data class PreAuthResponse(
    val hint: String,
)
