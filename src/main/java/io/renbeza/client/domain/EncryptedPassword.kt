/*
 * Holds login password bytes already encrypted under a named key. It keeps its own private copy
 * and hands out a fresh copy on each read, so callers cannot change what it holds.
 */
package io.renbeza.client.domain

import io.renbeza.client.RenbezaKey
import io.renbeza.client.meta.util.randomizedCopy

/**
 * A password encrypted with the payment app's key named [keyName].
 */
class EncryptedPassword(encrypted: ByteArray, val keyName: String, clobber: Boolean = false) : RenbezaPassword() {

    /**
     * Only the key's name is kept, not the key itself.
     */
    constructor(encrypted: ByteArray, key: RenbezaKey, clobber: Boolean = false) : this(encrypted, key.name, clobber)

    constructor(password: EncryptedPassword) : this(password.encrypted, password.keyName, false)

    private val bytes: ByteArray = randomizedCopy(encrypted, clobber)

    val encrypted: ByteArray get() = bytes.copyOf()

    override fun equals(other: Any?) = other is EncryptedPassword && keyName == other.keyName && bytes.contentEquals(other.bytes)

    /**
     * Only keyName is hashed, which stays consistent with equals because equal passwords always
     * share keyName.
     */
    override fun hashCode() = keyName.hashCode()

    override fun toString() = "EncryptedPassword[$keyName]"

}
