package io.renbeza.client

import java.security.PublicKey

/**
 * A public key of the payment app, for encrypting what the client sends it (the login password).
 */
interface RenbezaKey {
    val type: RenbezaKeyType
    val name: String
    val descriptor: Descriptor?
    val expires: Long
    val key: ByteArray
    val publicKey: PublicKey
    /**
     * Each overload takes plain data; [LateEncryptedPassword] passes a copy of its chars here.
     */
    fun encrypt(data: CharArray): ByteArray
    fun encrypt(data: ByteArray): ByteArray
    fun encrypt(data: IntArray): ByteArray
}
