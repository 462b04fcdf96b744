/*
 * Encrypts data with an RSA public key held as X.509-encoded bytes, using PKCS#1 v1.5 padding. The
 * public key and one shared Cipher are built lazily on first use. Every encrypt overload funnels
 * into transform, which locks that cipher and overwrites its input afterwards.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Descriptor
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.fromCharArray
import io.renbeza.client.meta.util.fillRandom
import io.renbeza.client.meta.util.randomizedCopy
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Objects
import javax.crypto.Cipher

internal class RsaKey(
    override val type: RenbezaKeyType,
    override val name: String,
    override val descriptor: Descriptor?,
    override val expires: Long,
    key: ByteArray
) : RenbezaKey {

    private val keyBytes = randomizedCopy(key, true)
    private val publicKeyLazy by lazy { KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes)) }
    private val cipherLazy by lazy {
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
            init(Cipher.ENCRYPT_MODE, publicKey)
        }
    }
    private val cipher: Cipher get() = cipherLazy

    /**
     * Returns a copy, so callers cannot change the stored bytes.
     */
    override val key: ByteArray get() = keyBytes.copyOf()
    override val publicKey: PublicKey get() = publicKeyLazy


    /**
     * doFinal returns the ciphertext and resets the cipher, so the shared instance can serve the
     * next call. The padding limits input to the modulus size minus 11 bytes, for example 245
     * bytes for a 2048-bit key.
     */
    fun transform(data: ByteArray, clobber: Boolean): ByteArray = synchronized(cipher) {
        try {
            cipher.update(data)
            cipher.doFinal()
        } finally {
            if (clobber) fillRandom(data)
        }
    }

    /**
     * Keeps only the low 8 bits of each int, so 0x141 becomes 0x41; the temporary byte array is
     * always overwritten after encryption.
     */
    fun encryptInts(data: IntArray, clobber: Boolean): ByteArray {
        val bytes = ByteArray(data.size)
        for (i in data.indices) bytes[i] = data[i].toByte()
        if (clobber) fillRandom(data)
        return transform(bytes, true)
    }

    override fun encrypt(data: CharArray): ByteArray = encryptInts(fromCharArray(data, true), true)
    override fun encrypt(data: ByteArray): ByteArray = transform(data, true)
    override fun encrypt(data: IntArray): ByteArray = encryptInts(data, true)

    override fun equals(other: Any?): Boolean {
        if (other !is RsaKey) return false
        if (this === other) return true
        return this.name == other.name && this.type == other.type && this.descriptor == other.descriptor
    }

    /**
     * Hashes a subset of the fields that equals compares, so equal keys still hash alike.
     */
    override fun hashCode(): Int = Objects.hash(name, type)

    override fun toString(): String = "${name}:$type"
}
