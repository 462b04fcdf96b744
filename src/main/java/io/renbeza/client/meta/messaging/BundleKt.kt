package io.renbeza.client.meta.messaging

import android.os.PersistableBundle
import io.renbeza.client.meta.bundle.PrefixedBundle
import java.util.UUID

/**
 * Determines if the message request has a lenient policy.
 */
val Envelope?.isLenient: Boolean
    get() = this != null && this.policy?.lenient == true

/**
 * Determines if the message request has a strict policy.
 */
val Envelope?.isStrict: Boolean
    get() = this != null && this.policy?.strict == true

/**
 * Gets a nested bundle for the [key].
 */
fun PersistableBundle.getNestedBundle(key : Int): PersistableBundle? {
    // Nested bundles sit under the decimal key followed by a dash, so key 7 becomes "7-". This
    // keeps them apart from plain values stored under "7".
    return get("$key-") as? PersistableBundle
}

/**
 * Gets the value for the given [key]. The value is expected to be of the given
 * [key] type.
 */
inline fun <reified T : Any> PersistableBundle.getValue(key : BundleKey<T>): T? {
    // Without a protocol a wrong-typed or missing value yields null and never throws.
    return readValue(key.key, key.type, null)
}

/**
 * Gets the value for the given [key]. The value is expected to be of the given
 * [key] type; a missing value is a protocol error.
 */
inline fun <reified T : Any> PersistableBundle.getRequiredValue(key : BundleKey<T>, protocol: ProtocolVersion?): T {
    // A wrong type throws inside readValue. Only an absent value reaches the elvis and throws
    // here.
    return readValue(key.key, key.type, protocol) ?: throwProtocolError(protocol, key.key)
}

/**
 * Gets the value for the given named [key]. The value is expected to be a subtype of the given
 * [type].
 */
@PublishedApi
internal fun <T : Any> PersistableBundle.getValueOf(key : String, type : Class<T>): T? {
    // Named keys are stored under the decimal text of the name's hashCode. Writers must use the
    // same mapping, as putValueByName does.
    return readValue(key.hashCode().toString(), type, null)
}

/**
 * Gets the value for the given [key]. The value is expected to be a subtype of the given
 * [type].
 */
//Visibility is @PublishedApi since it appears in an inline declaration
@PublishedApi
internal fun <T : Any> PersistableBundle.readValue(key : String, type : Class<T>, protocol: ProtocolVersion?): T? {
    // A null from the bundle and an absent key both end in null, even when a protocol is given.
    val value = get(key)
    if (value != null) {
        //Without a protocol, only the text before the first '|' is used
        if(protocol == null && CharSequence::class.java.isAssignableFrom(type)) {
            // A value "abc|def" read without a protocol gives "abc". A value with no '|' is
            // returned whole.
            return value.toString().split("|", limit = 2)[0] as T
        } else if(type == ByteArray::class.java && value is IntArray) {
            // Each int keeps only its low 8 bits, so 300 becomes 44.
            return ByteArray(value.size) { value[it].toByte() } as T
        } else if(type == CharArray::class.java && value is IntArray) {
            return CharArray(value.size) { value[it].toChar() } as T
        } else if(type == ShortArray::class.java && value is IntArray) {
            return ShortArray(value.size) { value[it].toShort() } as T
        }


        //Java class objects have differing identities for primitive types.
        val vclass = if(type.isPrimitive) {
            when(type) {
                Int::class.javaPrimitiveType -> Int::class.javaObjectType
                Long::class.javaPrimitiveType -> Long::class.javaObjectType
                Boolean::class.javaPrimitiveType -> Boolean::class.javaObjectType
                Short::class.javaPrimitiveType -> Short::class.javaObjectType
                Byte::class.javaPrimitiveType -> Byte::class.javaObjectType
                Char::class.javaPrimitiveType -> Char::class.javaObjectType
                Float::class.javaPrimitiveType -> Float::class.javaObjectType
                Double::class.javaPrimitiveType -> Double::class.javaObjectType
                else -> type
            }
        } else {
            type
        }
        // The boxed class is needed because a bundle holds boxed values, and int.class.isInstance
        // never matches them.
        if(vclass.isInstance(value)) {
            return value as T
        } else if(protocol != null) {
            // With a protocol, a present value of the wrong type is a protocol error and not a
            // silent null.
            throwProtocolError(protocol, key)
        }
    }
    return null
}

/**
 * Gets the value for the given named [key]. The value is expected to be a subtype of the given
 * [T] type.
 */
inline fun <reified T : Any> PersistableBundle.getValue(key : String): T? {
    return getValueOf(key, T::class.java)
}

/**
 * Gets the string for the named [key].
 */
fun PersistableBundle.getString(key : String): String? {
    return getValue(key)
}

/**
 * Gets the string for the named [key]; a missing value is a protocol error.
 */
fun PersistableBundle.getRequiredString(key : String, protocol: ProtocolVersion?): String {
    // This looks up the hashed name like getString, but a protocol turns a type mismatch into an
    // error.
    return readValue(key.hashCode().toString(), String::class.java, protocol) ?: throwProtocolError(protocol, key)
}

/**
 * The string representation of the request id.
 */
val Ticket.requestIdString: String
    get() = idText

/**
 * Throws a [protocol] exception on the [key], the bundle and an optional [cause].
 */
fun PersistableBundle.throwProtocolError(protocol: ProtocolVersion?, key : String, cause : Throwable? = null): Nothing {
    throw InvalidDataException(protocol, this, key, cause)
}

/**
 * Throws a [protocol] exception on the [key], the bundle and an optional [cause].
 */
fun PersistableBundle.throwKeyError(protocol: ProtocolVersion?, cause : Throwable? = null, key : BundleKey<*>? = null): Nothing {
    throw InvalidDataException(protocol, this, key?.key, cause)
}

/**
 * Creates a new empty chunk-id map.
 */
fun newChunkMap(): LinkedHashMap<BundleKey<PersistableBundle>, PersistableBundle> {
    return LinkedHashMap()
}

/**
 * Creates a new chunk-id map containing the given [chunks] mappings.
 */
fun mapOfChunks(vararg chunks : Pair<BundleKey<PersistableBundle>, PersistableBundle?>): LinkedHashMap<BundleKey<PersistableBundle>, PersistableBundle> {
    return LinkedHashMap<BundleKey<PersistableBundle>, PersistableBundle>(chunks.size).also { map ->
        chunks.forEach { (key, value) ->
            if(value != null) {
                // Null chunks are dropped. Insertion order of the remaining pairs is kept, and a
                // repeated key keeps its first position with the last value.
                map[key] = value
            }

        }
    }
}

/**
 * Gets the value for for key [key1] and [key2].
 */
inline fun <reified T : Any, reified R : Any> PersistableBundle.getPair(key1: BundleKey<T>, key2: BundleKey<R>): Pair<T?, R?> {
    return getValue(key1) to getValue(key2)
}

/**
 * Gets the value for for key [key1] and [key2].
 */
inline fun <reified T : Any, reified R : Any> PersistableBundle.getPairRequired(key1: BundleKey<T>, key2: BundleKey<R>, protocol: ProtocolVersion?): Pair<T, R> {
    // Keys are checked in order, so the error names the first missing key.
    return getRequiredValue(key1, protocol) to getRequiredValue(key2, protocol)
}

/**
 * Gets the value for for key [key1], [key2] and [key3].
 */
inline fun <reified T : Any, reified R : Any, reified S : Any> PersistableBundle.getTriple(key1: BundleKey<T>, key2: BundleKey<R>, key3: BundleKey<S>): Triple<T?, R?, S?> {
    return Triple(getValue(key1), getValue(key2), getValue(key3))
}

/**
 * Gets the value for for key [key1], [key2] and [key3].
 */
inline fun <reified T : Any, reified R : Any, reified S : Any> PersistableBundle.getTripleRequired(key1: BundleKey<T>, key2: BundleKey<R>, key3: BundleKey<S>, protocol: ProtocolVersion?): Triple<T, R, S> {
    return Triple(getRequiredValue(key1, protocol), getRequiredValue(key2, protocol), getRequiredValue(key3, protocol))
}

/**
 * Sets a nested [value] for the given [key].
 */
fun PersistableBundle.putNestedBundle(key : Int, value : PersistableBundle?) {
    putPersistableBundle("$key-", value)
}

/**
 * Puts a [value] for the given [key].
 */
fun <T : Any> PersistableBundle.putValue(key: BundleKey<T>, value : T?) {
    if(value != null) {
        // Null values are skipped, so a null leaves any existing entry in place.
        PrefixedBundle.FACTORY.putInto(key.key, value, this)
    }
}

/**
 * Puts a [value] for the given named [key].
 */
fun <T : Any> PersistableBundle.putValueByName(key: String, value : T?) {
    if(value != null) {
        PrefixedBundle.FACTORY.putInto(key.hashCode().toString(), value, this)
    }
}

/**
 * Indicates if two requests have the same request ID.
 */
fun Ticket?.sameRequestId(requestId: Ticket?): Boolean {
    // Two null tickets compare equal here.
    return this?.uuid == requestId?.uuid
}

/**
 * Tests if the request ID is the given [requestId] code.
 */
fun Ticket?.hasRequestId(requestId: String?): Boolean {
    // A null ticket matches a null requestId.
    return this?.idText == requestId
}

/**
 * Tests if the request ID is the given [requestId] code.
 */
infix fun Ticket?.hasRequestUuid(requestId: UUID?): Boolean {
    return this?.uuid == requestId
}

/**
 * Gets the named [key].
 */
internal fun PersistableBundle.getStringKey(key : Int): String? {
    // Integer keys are used as their plain decimal text, unhashed.
    return readValue(key.toString(), String::class.java, null)
}

internal val Ticket?.requestIdStringOrNull: String?
    get() = this?.idText
