/*
 * Bundles an email, a password and a token as legacy login data.
 */
package com.fenvevo.identity.auth.api.sso.model.request.migration.hint

data class LegacyLoginData(
    val email: String,
    val password: String,
    val token: String
)
