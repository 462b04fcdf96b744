package io.renbeza.client.domain

/**
 * Credentials for logging in to the payment app, with an optional [unlockToken] that unlocks it.
 */
abstract class RenbezaCredentials(unlockToken: CharArray?) {

    /**
     * Copied on construction, so later changes to the caller's array do not show here.
     */
    val unlockToken: CharArray? = unlockToken?.copyOf()

    /**
     * These credentials with [unlockToken].
     */
    abstract fun withUnlockToken(unlockToken: CharArray?): RenbezaCredentials

}
