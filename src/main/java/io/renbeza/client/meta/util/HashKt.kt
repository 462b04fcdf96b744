/*
 * Null-tolerant helpers for hex conversion, content comparison of iterables and maps, and SHA-256
 * hashing. Hex work goes through Hex, and toHex with clobber calls fillRandom on the source array
 * only after encoding. The sha256 overloads feed each non-null buffer into one digest in argument
 * order, so null inputs are skipped rather than failing. The salted variants append the salt's
 * UTF-8 bytes after the value.
 */
package io.renbeza.client.meta.util

import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Hex decode this string into text using the [charset].
 */
fun String?.decodeString(charset: Charset = Charsets.UTF_8): String? =
    hexToBytes()?.toString(charset)

/**
 * Hex decode as bytes, or `null` if this is `null`.
 */
fun String?.hexToBytes(): ByteArray? =
    if (this == null) null else Hex.decodeBytes(this)

/**
 * Encode as hex, clearing the value if [clobber] is `true`.
 */
fun ByteArray?.toHex(clobber: Boolean = false): String? =
    if (this == null) null else Hex.encode(this).also { if (clobber) fillRandom() }

/**
 * Encode as hex, clearing the value if [clobber] is `true`.
 */
fun IntArray?.toHex(clobber: Boolean = false): String? =
    if (this == null) null else Hex.encode(this).also { if (clobber) fillRandom() }

fun <T> Iterable<T>?.contentEquals(other: Iterable<T>?): Boolean {

    // Null on either side is treated as empty, so null equals null and also equals any empty
    // iterable.
    val values = this ?: emptyList()
    val others = other ?: emptyList()

    return when {
        values === others -> true
        // Lists compare by order and elements, while sets compare by membership regardless of
        // order.
        values is List<T> && others is List<*> -> values == others
        values is Set<T> && others is Set<*> -> values == others
        // Other collections are compared pairwise in iteration order after a size check, so sizes
        // 3 and 3 with one differing element give false.
        values is Collection && others is Collection -> {
            values.size == others.size &&
                values.zip(others).all { it.first == it.second }
        }
        else -> values.toList() == others.toList()
    }

}

fun <K, V> Map<K, V>?.contentEquals(other: Map<K, V>?): Boolean {
    // Map.entries is a Set, so this takes the set branch and ignores entry order.
    return (this?.entries).contentEquals(other?.entries)
}

fun sha256(value: Iterable<ByteArray?>): ByteArray {
    val digest = MessageDigest.getInstance("SHA-256")
    value.forEach { buffer -> if (buffer != null) digest.update(buffer) }
    return digest.digest()
}

fun sha256(value: ByteArray?, vararg values: ByteArray?): ByteArray {
    val digest = MessageDigest.getInstance("SHA-256")
    if (value != null) digest.update(value)
    values.forEach { buffer -> if (buffer != null) digest.update(buffer) }
    return digest.digest()
}

fun sha256Salted(value: String, salt: String? = null): ByteArray =
    sha256(value.toByteArray(), salt?.toByteArray())

fun sha256Salted(value: ByteArray?, salt: String? = null): ByteArray =
    sha256(value, salt?.toByteArray())

/**
 * Each int is cut to its low byte before hashing, so 0x1FF hashes as 0xFF.
 */
fun sha256Salted(value: IntArray, salt: String? = null): ByteArray =
    sha256(
        ByteArray(value.size).also { buffer ->
            var idx = 0
            value.forEach { int ->
                buffer[idx++] = int.toByte()
            }
        },
        salt?.toByteArray(),
    )

/**
 * Each string is hex-decoded in order, and a null list yields null; Hex.decodeBytes throws on odd
 * length or a non-hex digit.
 */
@JvmName("decodeAllAsByteArray")
fun List<String>?.decodeAll(): Array<ByteArray?>? =
    this?.map { it.hexToBytes() }?.toTypedArray()
