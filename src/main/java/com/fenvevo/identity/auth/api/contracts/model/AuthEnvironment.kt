/*
 * Holds an environment's auth URL as a single-field value type.
 */
package com.fenvevo.identity.auth.api.contracts.model

data class AuthEnvironment(
    val authUrl: String
)
