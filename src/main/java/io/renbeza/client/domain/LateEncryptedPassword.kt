package io.renbeza.client.domain

import io.renbeza.client.RenbezaKey
import io.renbeza.client.meta.util.randomizedCopy

/**
 * A password the SDK encrypts with the key the payment app hands out when it asks for credentials.
 */
class LateEncryptedPassword(password: CharArray, clobber: Boolean = false) : RenbezaPassword() {

    constructor(password: LateEncryptedPassword) : this(password.chars, false)

    private val chars: CharArray = randomizedCopy(password, clobber)

    /**
     * The password encrypted with [key].
     */
    fun encrypt(key: RenbezaKey): ByteArray = key.encrypt(chars.copyOf())

    override fun equals(other: Any?) = other is LateEncryptedPassword && chars.contentEquals(other.chars)

    /**
     * Hashes only the length, which equal passwords share, so it stays consistent with [equals].
     */
    override fun hashCode() = chars.size

    /**
     * Shows only the length, never the characters.
     */
    override fun toString() = "LateEncryptedPassword[${chars.size}]"

}
