/*
 * Holds a store reference of one of four kinds together with its kind and a nullable flag, and is
 * built only through the factory. The factory requires the Kotlin type that each kind needs and
 * throws IllegalArgumentException otherwise. The two String kinds pass the value through
 * ifNotAvailable with a kind-specific closure before storing it.
 */
package io.renbeza.client.config

import io.renbeza.client.domain.Store
import io.renbeza.client.ifNotAvailable

class StoreReference<out T> private constructor(val reference: T, val type: StoreReferenceType, val nullable: Boolean) {


    @Suppress("UNCHECKED_CAST")
    companion object Factory {
        @JvmStatic
        fun <T> of(reference: Any?, type: StoreReferenceType): StoreReference<T> = of(reference, type, nullable = true)

        @JvmStatic
        fun <T> of(reference: Any?, type: StoreReferenceType, nullable: Boolean): StoreReference<T> = when (type) {

            StoreReferenceType.STORE -> {
                require(reference is Store) { "!store: '$reference'" }

                // Non-nullable store reference
                StoreReference(reference, type = type, nullable = false) as StoreReference<T>
            }

            StoreReferenceType.STORE_ID -> {
                require(reference is Long) { "!store id: '$reference'" }
                StoreReference(reference, type = type, nullable = nullable) as StoreReference<T>
            }

            StoreReferenceType.ACQUIRER_STORE_ID -> {
                require(reference is String) { "!acquirer store id: '$reference'" }
                // The result type is not checked at runtime, so the T the caller picks must match
                // the stored value or a later use fails with ClassCastException.
                StoreReference(reference.ifNotAvailable(StoreReferenceFactoryOfRefClosure), type = type, nullable = nullable) as StoreReference<T>
            }
            StoreReferenceType.PARTNER_ID -> {
                require(reference is String) { "!partner store id: '$reference'" }
                StoreReference(reference.ifNotAvailable(StoreReferenceFactoryOfRefClosure2), type = type, nullable = nullable) as StoreReference<T>
            }
        }
    }

    override fun equals(other: Any?) = other is StoreReference<*> && (other === this || reference == other.reference && type == other.type && nullable == other.nullable)
    /**
     * Hashing only the reference stays consistent with equals, because equal instances always
     * share the same reference.
     */
    override fun hashCode(): Int = reference.hashCode()
    override fun toString() = toString(false)
    /**
     * Example: a nullable STORE_ID 42 gives "42?" without the type, or the type's text, a colon
     * and "42?" with it.
     */
    fun toString(includeType: Boolean) = (if (includeType) "$type:$reference" else "$reference") + if (nullable) "?" else ""

}
