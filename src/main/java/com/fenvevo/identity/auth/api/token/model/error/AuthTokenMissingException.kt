/*
 * Extends IOException, so any handler that catches IOException also catches a missing token.
 */
package com.fenvevo.identity.auth.api.token.model.error

import java.io.IOException

internal class AuthTokenMissingException : IOException("Authentication token is missing")
