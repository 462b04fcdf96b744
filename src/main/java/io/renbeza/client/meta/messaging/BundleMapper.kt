@file:JvmName("BundleMapper")

package io.renbeza.client.meta.messaging

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.meta.codec.Settings.BundleKeys.ClientKeys
import io.renbeza.client.meta.codec.Settings.ConfigKeys.RetryKeys
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import java.util.UUID

// Encoding/decoding support for the Android-level wire format, which is
// PersistableBundles.

/**
 * Key under which the number of encoded items of a collection is stored.
 * See [encodeCollection] and [decodeListOrNull].
 */
const val countKey = "s"

/**
 * Encodes a message code into a compact integer: [MessageId.high] is
 * shifted into the upper bits and combined with [MessageId.low].
 */
fun MessageId.packCode(): Int = high shl 8 or (low.toInt() and 0xFF)

/**
 * Decodes a [MessageId] from a code made by [packCode].
 */
fun Int.unpackCode(): MessageId = MessageId(this ushr 8, this.toByte())

/**
 * Decodes a [MessageId] from a decimal string.
 *
 * @return The message id or `null` if the string is `null` or not a number
 */
fun String?.parseCode(): MessageId? {

    val code: Int? = try {
        // Only base 10 is accepted. A hex or otherwise malformed string becomes null instead of
        // throwing.
        this?.toInt(10)
    } catch (e: Throwable) {
        null
    }

    return code?.unpackCode()

}


/**
 * Encodes a [Ticket] into a [PersistableBundle] that can be restored
 * into a [Ticket].
 *
 * @return The created message or `null` if the ticket is `null`
 */
fun Ticket?.encodeRecord(protocol: ProtocolVersion, data: PersistableBundle? = null): PersistableBundle? {

    if (this == null) {
        return null
    }

    val bundle = data ?: PersistableBundle()

    bundle.export(ClientKeys.entity, entity)

    // The message id is stored as a single int through [packCode], so [decodeRecord] must unpack
    // it with [unpackCode].
    bundle.export(ClientKeys.messageId, messageId?.packCode())
    bundle.export(ClientKeys.uuid, uuidString)
    bundle.export(ClientKeys.identifier, identifier)
    bundle.export(ClientKeys.requestCode, requestCode)
    // The chunk is stored as a nested bundle. [decodeRecord] treats it as absent when it has no
    // chunk key.
    bundle.export(ClientKeys.chunk, chunk.encodeChunkInfo(protocol))

    bundle.export(ClientKeys.created, created)
    bundle.export(ClientKeys.retry, retry)
    // The enum is stored by name, so renaming a [Compatibility] constant breaks decoding of stored
    // records.
    bundle.export(ClientKeys.compatibility, compatibility?.name)

    return bundle
}

/**
 * Encodes chunk information in a bundle.
 */
fun ReadOnlyChunkList.Chunk?.encodeChunkInfo(protocol: ProtocolVersion, data: PersistableBundle? = null): PersistableBundle? {

    if (this == null) {
        return null
    }

    val bundle = data ?: PersistableBundle()

    bundle.export(RetryKeys.chunk, chunk)
    bundle.export(RetryKeys.start, start)
    bundle.export(RetryKeys.rawEnd, rawEnd)
    bundle.export(RetryKeys.last, last)

    bundle.export(RetryKeys.capped, capped)
    bundle.export(RetryKeys.increasing, isIncreasing)
    // The volume is stored by ordinal, so reordering [Mode] constants changes the meaning of
    // stored data.
    bundle.export(RetryKeys.volume, volume?.ordinal)

    return bundle

}


/**
 * Encodes a value into a bundle using the given [block] that does
 * the actual encoding.
 *
 * If the value is `null` then no encoding is performed and the method
 * returns `null` as well.
 *
 * The bundle in which the data is stored is either passed as [data],
 * or, if `null`, a new instance is created. The [block] receives the
 * value and the bundle.
 *
 * @return An instance of type [PersistableBundle] or `null` if the value
 *   to encode was `null`.
 */
inline fun <T> T?.writeWith(data: PersistableBundle? = null, block: (T, PersistableBundle) -> Unit): PersistableBundle? {
    if (this == null) {
        return null
    }
    val bundle = data ?: PersistableBundle()
    block(this, bundle)
    return bundle
}


/**
 * Encodes a [Collection] of value objects to a [PersistableBundle].
 * Every value is passed to the [block] method which generates the
 * encoded edition. The index in the collection of the value is
 * passed to implement collection-specific logic.
 *
 * See [decodeListOrNull] for reading the value.
 */
fun <T> Collection<T>?.encodeCollection(
    protocol: ProtocolVersion,
    data: PersistableBundle? = null,
    block: (T, index: Int) -> PersistableBundle?
): PersistableBundle {

    val bundle = data ?: PersistableBundle()

    //Number of entries present before the values are written
    val countBefore = bundle.size()

    //Write each encoded value under its index
    this?.forEachIndexed { i, value ->
        bundle.nest(i, block(value, i))
    }

    //If this is a chunk-list, store additional chunk information
    val chunk = (this as? ReadOnlyChunkList<*>)?.chunk2

    // The count is written only when the bundle also holds chunk keys or pre-existing entries. A
    // plain bundle of indexed values needs no count because its size equals the number of values.
    if (chunk != null || countBefore > 0) {
        // Only the entries added by this call are counted. For example, 2 entries before and 5
        // after give a count of 3, so the decoder does not read the caller's keys as values.
        val count = bundle.size() - countBefore
        bundle.exportByName(countKey, count)
    }

    //Encode chunk information
    chunk.encodeChunkInfo(protocol, bundle)

    return bundle

}


/**
 * Decodes chunk information from a bundle.
 *
 * @return The chunk or `null` if the bundle is `null` or holds no chunk
 */
fun PersistableBundle?.decodeChunkInfo(protocol: ProtocolVersion): ReadOnlyChunkList.Chunk? {

    if (this == null) {
        return null
    }

    //Get the chunk that must be used, if it does not exist
    //then we assume *no* chunk information exists
    val chunk = import(RetryKeys.chunk) ?: return null

    // Missing fields fall back to defaults (start 0, not capped, increasing), so a bundle that
    // holds only the chunk key still decodes.
    val start = import(RetryKeys.start) ?: 0
    val rawEnd = import(RetryKeys.rawEnd)
    // When no explicit flag is stored, the chunk counts as the last one if an end is known and the
    // start has reached it. For example, start 40 and rawEnd 40 give true, and a missing rawEnd
    // gives false.
    val last = import(RetryKeys.last) ?: (rawEnd != null && start >= rawEnd)
    val capped = import(RetryKeys.capped) ?: false
    val increasing = import(RetryKeys.increasing) ?: true

    //An unknown volume ordinal is read as no volume
    val volume = import(RetryKeys.volume)?.let { ordinal ->
        try {
            // An ordinal outside the range of [Mode] values throws, and the catch turns it into no
            // volume instead of failing the whole chunk.
            Mode.values()[ordinal]
        } catch (e: Exception) {
            null
        }
    }

    return ReadOnlyChunkList.Chunk(chunk, start, rawEnd, capped, last, volume, increasing)

}


/**
 * The result is empty, covers zero items and is marked as the last chunk, so callers that page
 * through chunks stop here.
 */
fun <T> emptyResult(): ReadOnlyChunkList<T> = ReadOnlyChunkList(arrayListOf(), ReadOnlyChunkList.Chunk(0, 0, 0, false, true))


/**
 * Reads a value from the bundle using a [Key] and maps it with [block].
 *
 * If the bundle or the value is missing `null` is returned. If [block]
 * fails, the failure is logged to [log] and `null` is returned.
 *
 * @return The value produced by [block] or `null`
 */
inline fun <T, R> PersistableBundle?.readValueOrNull(
    key: Key<T>,
    protocol: ProtocolVersion,
    log: Logger2? = null, block: (T, ProtocolVersion) -> R
): R? {

    if (this != null) {
        val value = import(key)
        if (value != null) {
            return try {
                block(value, protocol)
            } catch (e: Throwable) {
                log?.log(
                    6, e,
                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    key, this, e
                )
                null
            }
        }
    }

    return null

}

/**
 * Reads a value from the bundle using a [Key] and maps it with [block].
 * The return value is always "not null".
 *
 * @return The value produced by [block]
 *
 * @throws InvalidDataException If the bundle or the value is missing, or
 *   if [block] fails or returns `null`.
 */
inline fun <T, R> PersistableBundle?.readValueOrThrow(
    key: Key<T>,
    protocol: ProtocolVersion,
    block: (T, ProtocolVersion) -> R
): R {

    if (this != null) {
        val value = import(key)
        if (value != null) {
            val result = try {
                block(value, protocol)
            } catch (e: Throwable) {
                // When the raw value is itself a bundle, it is reported instead of the outer
                // bundle so the error points at the failing data.
                throw InvalidDataException(protocol, value as? PersistableBundle ?: this, key.key, e)
            }
            if (result == null) {
                throw InvalidDataException(protocol, value as? PersistableBundle ?: this, key.key, null)
            }
            return result
        }
    }

    // This is reached when the bundle is null or the key is absent. The whole bundle, which may be
    // null, is reported.
    throw InvalidDataException(protocol, this, key.key, null)

}


/**
 * Decodes a [PersistableBundle] into an instance of [T] using the given
 * [block].
 *
 * If the bundle is `null` or empty, `null` is returned unless [allowEmpty]
 * is set, in which case [block] is called with a new empty bundle.
 *
 * If [block] fails, the failure is logged to [log] and `null` is returned.
 *
 * @return The instance produced by [block] or `null`
 */
inline fun <T> PersistableBundle?.decodeOrNull(protocol: ProtocolVersion, log: Logger2? = null, allowEmpty: Boolean = false, block: (PersistableBundle, ProtocolVersion) -> T): T? {

    // A null bundle and an empty one are treated alike. With [allowEmpty] set, [block] always gets
    // a non-null bundle.
    val bundle = if (this == null || isEmpty()) {
        if (!allowEmpty) {
            return null
        }
        PersistableBundle()
    } else {
        this
    }

    return try {
        block(bundle, protocol)
    } catch (e: Throwable) {
        log?.log(
            6, e,
            "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
            bundle, e
        )
        null
    }

}

/**
 * Decodes a [PersistableBundle] into an instance of [T] using the given
 * [block].
 *
 * If the bundle is `null` or empty, [block] is only called if [allowEmpty]
 * is set, with a new empty bundle.
 *
 * The return value from [block] must *not* be `null` otherwise a
 * [InvalidDataException] is thrown.
 *
 * @return An instance of [T] returned by [block]
 *
 * @throws InvalidDataException If the bundle is `null` or empty (and
 *   [allowEmpty] is not set), or if [block] fails or returns `null`.
 */
inline fun <T> PersistableBundle?.decodeOrThrow(protocol: ProtocolVersion, allowEmpty: Boolean = false, block: (PersistableBundle, ProtocolVersion) -> T): T {

    val bundle = if (this == null || isEmpty()) {
        if (!allowEmpty) {
            // No key is given because the whole bundle is missing or empty, not a single field.
            throw InvalidDataException(protocol, this, null, null)
        }
        PersistableBundle()
    } else {
        this
    }

    val result = try {
        block(bundle, protocol)
    } catch (e: Throwable) {
        throw InvalidDataException(protocol, bundle, null, e)
    }

    if (result == null) {
        throw InvalidDataException(protocol, bundle, null, null)
    }

    return result

}


/**
 * Reads a nested [PersistableBundle] of an envelope into a value using
 * [block]. If the envelope is `null`, or the nested bundle is missing or
 * empty, `null` is returned.
 *
 * If [block] fails, the failure is logged to [log] and `null` is returned.
 *
 * @param key Key which points to the nested data set
 */
inline fun <T> Envelope?.readNestedOrNull(
    key: Key<PersistableBundle>,
    log: Logger2? = null, block: (PersistableBundle, ProtocolVersion) -> T
): T? {

    //Sanity check
    if (this == null) {
        return null
    }

    //Get the meta data container
    val content = getBundleFor(key)

    if (content != null && !content.isEmpty()) {
        return try {
            block(content, protocol)
        } catch (e: Throwable) {
            log?.log(
                6, e,
                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                key, this, e
            )
            null
        }
    }

    return null

}


/**
 * Reads a value from a nested bundle of an envelope and maps it using
 * [block]. If the envelope is `null` or the value is missing, `null` is
 * returned.
 *
 * If [block] fails, the failure is logged to [log] and `null` is returned.
 *
 * @param key Key which points to the nested data set
 * @param messageKey Key of the value inside the nested data set
 */
inline fun <T, R> Envelope?.readNestedPairOrNull(
    key: Key<PersistableBundle>, messageKey: Key<T>,
    log: Logger2? = null, block: (T, ProtocolVersion) -> R
): R? {

    //Sanity check
    if (this == null) {
        return null
    }

    // A missing value returns null before [block] runs, unlike [readNestedNullablePairOrNull].
    val value = getTyped(key, messageKey) ?: return null

    return try {
        block(value, protocol)
    } catch (e: Exception) {
        log?.log(
            6, e,
            "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__3426f164a15896f5bf9ffce4dce23646__%s__1b98ce22e8b882a24b047a8c7358d911__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
            key, messageKey, this, e
        )
        null
    }

}


/**
 * Reads a value from a nested bundle of an envelope and maps it using
 * [block], which is also called when the value is missing.
 *
 * If [block] fails, the failure is logged to [log] and `null` is returned.
 *
 * @param key Key which points to the nested data set
 * @param messageKey Key of the value inside the nested data set
 */
inline fun <T, R> Envelope.readNestedNullablePairOrNull(
    key: Key<PersistableBundle>, messageKey: Key<T>,
    log: Logger2? = null, block: (T?, ProtocolVersion) -> R
): R? {

    // The value may be null, and [block] is still called so it can supply a default.
    val value = getTyped(key, messageKey)

    return try {
        block(value, protocol)
    } catch (e: Exception) {
        log?.log(
            6, e,
            "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__3426f164a15896f5bf9ffce4dce23646__%s__1b98ce22e8b882a24b047a8c7358d911__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
            key, messageKey, this, e
        )
        null
    }

}


/**
 * Reads a value from a nested bundle of an envelope and maps it using
 * [block].
 *
 * @param key Key which points to the nested data set
 * @param messageKey Key of the value inside the nested data set
 *
 * @throws InvalidDataException If the nested bundle is missing or empty,
 *   the value is missing, or [block] fails or returns `null`.
 */
inline fun <T, R> Envelope.readNestedPairOrThrow(
    key: Key<PersistableBundle>, messageKey: Key<T>,
    block: (T, ProtocolVersion) -> R
): R {

    // The protocol is read once so that every exception below reports the same value.
    val protocol = protocol

    //Get the meta data container
    val bundle = getBundleFor(key)

    if (bundle == null || bundle.isEmpty()) {
        throw InvalidDataException(protocol, bundle, key.key, null)
    }

    //Read data
    val value = bundle.import(messageKey) ?: throw InvalidDataException(protocol, bundle, messageKey.key, null)

    val result = try {
        block(value, protocol)
    } catch (e: Throwable) {
        throw InvalidDataException(protocol, value as? PersistableBundle ?: bundle, messageKey.key, e)
    }

    if (result == null) {
        throw InvalidDataException(protocol, value as? PersistableBundle ?: bundle, messageKey.key, null)
    }

    return result

}


/**
 * Decodes a list that was written by [encodeCollection].
 *
 * The number of values is read from [countKey], or is the size of the
 * bundle if that key is missing. Each nested value is passed to [block]
 * together with the chunk information (if any), its index and the count.
 * `null` results are skipped.
 *
 * If [block] fails for a value, [InvalidDataException] is thrown when
 * [compatibility] is [Compatibility.FULL]; otherwise the value is skipped
 * and the failure is logged to [log].
 *
 * @param nullIfEmpty If the bundle holds no chunk information and no
 *   values were decoded, `null` is returned
 * @return The decoded values, wrapped in a [ReadOnlyChunkList] if the
 *   bundle holds chunk information, or `null` if the bundle is `null`
 */
fun <T> PersistableBundle?.decodeListOrNull(
    protocol: ProtocolVersion,
    log: Logger2? = null,
    compatibility: Compatibility = if (log == null) Compatibility.FULL else Compatibility.PARTIAL,
    nullIfEmpty: Boolean = true,
    block: (value: PersistableBundle?, chunk: ReadOnlyChunkList.Chunk?, index: Int, length: Int) -> T?
): List<T>? {

    //Sanity checks
    if (this == null) {
        return null
    }

    // The count key wins over the bundle size because the bundle may also hold the count itself,
    // chunk keys or entries from the caller's [data]. Without it, every key would be read as an
    // index.
    val count = getValue(countKey, Int::class.java) ?: size()

    //Get chunk information (may be 'null' for old-gen clients)
    val chunk = decodeChunkInfo(protocol)

    var depth = 0
    // When [countKey] is present, the list is sized from it rather than from the bundle size.
    // Entries missing under an index reach [block] as null.
    val list = ArrayList<T>(count)
    for (i in 0 until count) {
        try {
            val value = block(getNestedBundle(i), chunk, i, count)
            if (value != null) {
                list.add(value)
            }
        } catch (e: Throwable) {
            if (compatibility == Compatibility.FULL) {
                // The index is reported in brackets so the failing entry can be found in the
                // bundle.
                throw InvalidDataException(protocol, this, "[$i]", e)
            }
            // [depth] counts the values skipped after a failure. It is recorded in the chunk and
            // logged below.
            depth++
            log?.log(
                5, e,
                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                this, i, e
            )
        }
    }

    // A chunked result is always returned, even when empty, so paging information is not lost.
    // [nullIfEmpty] applies only without a chunk.
    val result: List<T>? = if (chunk == null) {
        //It has values, or, it has no values but nullIfEmpty is false
        if (list.isNotEmpty() || !nullIfEmpty) list else null
    } else {
        //Record the number of skipped values in the chunk
        chunk.updateDepth(depth)
        ReadOnlyChunkList(list, chunk)
    }

    //Write log message if there is partial list
    if (log != null && depth > 0 && log.isLoggable(Log.ERROR)) {
        // The message can be a [LogMessage] or some other object, which decides between structured
        // and formatted output. A null message writes nothing.
        val message: Any? = log.message(
            "__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s",
            depth, chunk ?: count
        )
        if (message is LogMessage) {
            log.write(log.tag, Log.ERROR, message)
        } else if (message != null) {
            log.writeFormatted(log.tag, Log.ERROR, message)
        }
    }

    return result

}


/**
 * Decodes values in an array.
 *
 * If [block] fails for a value, [InvalidDataException] is thrown when
 * [compatibility] is [Compatibility.FULL]; otherwise the value is skipped
 * and the failure is logged to [log].
 *
 * @return A new mutable (!) list of the non-null objects produced by
 *   [block], or `null` if the array was `null`, or if the list is empty
 *   and [nullIfEmpty] is set.
 */
inline fun <T, R> Array<T>?.mapArrayOrNull(
    protocol: ProtocolVersion,
    log: Logger2? = null,
    compatibility: Compatibility = if (log == null) Compatibility.FULL else Compatibility.PARTIAL,
    nullIfEmpty: Boolean = true,
    block: (value: T, index: Int) -> R?
): List<R>? {

    //Sanity checks
    if (this == null) {
        return null
    }

    val length = size
    val list = ArrayList<R>(length)
    var problem = 0

    for (i in 0 until length) {
        try {
            val value = block(this[i], i)
            if (value != null) {
                list.add(value)
            }
        } catch (e: Throwable) {
            if (compatibility == Compatibility.FULL) {
                // No bundle is available for arrays, so only a key of the form a[i] identifies the
                // failing element.
                throw InvalidDataException(protocol, key = "a[$i]", cause = e)
            }
            problem++
            log?.log(
                5, e,
                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                this, i, e
            )
        }
    }

    //Write log message if there is partial list
    if (log != null && problem > 0 && log.isLoggable(Log.ERROR)) {
        val message: Any? = log.message(
            "__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d",
            problem, length
        )
        if (message is LogMessage) {
            log.write(log.tag, Log.ERROR, message)
        } else if (message != null) {
            log.writeFormatted(log.tag, Log.ERROR, message)
        }
    }

    // The returned list is the same mutable ArrayList that was built above, not a copy.
    return if (list.isNotEmpty() || !nullIfEmpty) list else null

}


/**
 * Encodes an object *if* it exists (is not `null`) and if [block]
 * also returns `true`. Otherwise `null` is returned.
 *
 * Essentially this is the same as [writeWith] but the [block] is
 * called with one extra check.
 *
 * @return An instance of type [PersistableBundle] or `null` if the value
 *   to encode was `null` or [block] returned `false`.
 */
inline fun <T> T?.writeIfTrue(data: PersistableBundle? = null, block: (T, PersistableBundle) -> Boolean): PersistableBundle? {
    if (this != null) {
        val bundle = data ?: PersistableBundle()
        // The bundle may already hold data written by [block] even when it returns false. A
        // caller-supplied [data] is then left changed although null is returned.
        if (block(this, bundle)) {
            return bundle
        }
    }
    return null
}


/**
 * Decodes the bundle into a [Ticket].
 *
 * @return The reconstructed instance or `null` if the bundle was `null`
 *   or has no uuid
 * @see [encodeRecord].
 */
fun PersistableBundle?.decodeRecord(protocol: ProtocolVersion): Ticket? {

    if (this == null) {
        return null
    }

    // A missing entity defaults to "pos".
    val entity = import(ClientKeys.entity) ?: "pos"
    val messageId = import(ClientKeys.messageId)?.unpackCode()
    val uuidString = import(ClientKeys.uuid)
    // The uuid stands in for a missing identifier, so the check below fails only when both are
    // absent.
    val identifier = import(ClientKeys.identifier) ?: uuidString
    val requestCode = import(ClientKeys.requestCode)

    val created = import(ClientKeys.created)
    val retry = import(ClientKeys.retry)
    // valueOf throws on an unknown name, so a record with an unrecognised compatibility fails to
    // decode instead of returning null.
    val compatibility = import(ClientKeys.compatibility)?.let { name ->
        Compatibility.valueOf(name)
    }

    if (uuidString == null || identifier == null) {
        return null
    }

    // fromString throws on a malformed uuid. The null return covers only a missing uuid.
    val uuid = UUID.fromString(uuidString)
    val chunk = import(ClientKeys.chunk).decodeChunkInfo(protocol)

    return Ticket(
        entity, messageId, uuid, identifier, requestCode,
        retry, chunk, created, compatibility
    )

}
