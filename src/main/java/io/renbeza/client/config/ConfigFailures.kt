/*
 * Holds the integer failure codes for login, store, terminal and configuration outcomes, where
 * login codes run from 2000 to 2300, store and terminal codes from 2400 to 2550, and configuration
 * codes from 2800 to 2960.
 */
package io.renbeza.client.config

object ConfigFailures {

    const val AUTHENTICATION_REQUIRED = 2900
    const val CONFIGURATION_EXPIRED = 2960
    const val CONFIGURATION_FAILURE = 2800
    const val CONFIGURATION_REQUIRED = 2950
    @Deprecated(message = "As of 1.5.3, use LOGIN_INVALID_CREDENTIALS", replaceWith = ReplaceWith("LOGIN_INVALID_CREDENTIALS"))
    const val LOGIN_FAILED = 2000
    const val LOGIN_FAILURE = 2300
    const val LOGIN_INCOMPLETE = 2200
    /**
     * Shares the value 2000 with LOGIN_FAILED, so a check on the code cannot tell those two names
     * apart.
     */
    const val LOGIN_INVALID_CREDENTIALS = 2000
    const val LOGIN_LOCKED = 2100
    const val STORE_NOT_FOUND = 2400
    const val TERMINALS_DEPLETED = 2500
    const val TERMINAL_NOT_FOUND = 2550
}
