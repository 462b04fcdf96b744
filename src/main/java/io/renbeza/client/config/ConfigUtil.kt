@file:JvmName("ConfigUtil")
@file:JvmMultifileClass

package io.renbeza.client.config

import io.renbeza.client.domain.Store

/**
 * Creates a [StoreReference] to a store identified by its
 * [acquirerStoreId].
 */
fun acquirerStoreIdReferenceOf(
    acquirerStoreId: String?,
    nullable: Boolean = true
): StoreReference<String> {
    return StoreReference.of(acquirerStoreId, StoreReferenceType.ACQUIRER_STORE_ID, nullable)
}

/**
 * Destructures the reference of a [StoreReference].
 */
operator fun <T> StoreReference<T>.component1(): T {
    // For example, val (ref, type, nullable) = storeIdReferenceOf(42L) gives 42L, STORE_ID and
    // true.
    return reference
}

/**
 * Destructures the type of a [StoreReference].
 */
operator fun StoreReference<*>.component2(): StoreReferenceType {
    return type
}

/**
 * Destructures whether a [StoreReference] is nullable.
 */
operator fun StoreReference<*>.component3(): Boolean {
    return nullable
}

/**
 * Returns the reference if this store reference is of the given [type],
 * otherwise *null*.
 */
fun <T> StoreReference<T>?.reference(type: StoreReferenceType): T? {
    return when {
        // A null receiver yields null, so calls can be chained on an optional reference.
        this == null -> null
        // A reference of another type yields null even though its value is present.
        this.type == type -> reference
        else -> null
    }
}

/**
 * Shorthand, creates a [StoreReference] to an object when this object is not
 * *null*.
 */
fun Store?.toStoreReference(): StoreReference<Store>? {
    // A null store yields a null reference rather than a reference to null.
    return this?.let { storeReferenceOf(it) }
}

/**
 * Extension on [StoreReference] to create a new adjusted reference that is
 * nullable.
 */
fun <T> StoreReference<T>?.nullable(): StoreReference<T>? {
    return when {
        // The same instance comes back when nothing changes; otherwise a copy keeps reference and
        // type and is nullable.
        this == null || nullable -> this
        else -> StoreReference.of(reference, type, true)
    }
}

/**
 * Extension on [StoreReference] to create a new adjusted reference that is
 * not nullable.
 */
fun <T> StoreReference<T>?.nonNullable(): StoreReference<T>? {
    return when {
        // The same instance comes back when nothing changes; otherwise a copy keeps reference and
        // type and is not nullable.
        this == null || !nullable -> this
        else -> StoreReference.of(reference, type, false)
    }
}

/**
 * Creates a [StoreReference] to a store identified by its
 * [partnerStoreId].
 */
fun partnerStoreIdReferenceOf(partnerStoreId: String, nullable: Boolean = true): StoreReference<String> {
    return StoreReference.of(partnerStoreId, StoreReferenceType.PARTNER_ID, nullable)
}

/**
 * Creates a [StoreReference] to a store identified by its [storeId].
 */
fun storeIdReferenceOf(storeId: Long, nullable: Boolean = true): StoreReference<Long> {
    return StoreReference.of(storeId, StoreReferenceType.STORE_ID, nullable)
}

/**
 * Creates a [StoreReference] to a store identified by a [store].
 */
fun storeReferenceOf(store: Store): StoreReference<Store> {
    // No nullable flag is passed, so the default of StoreReference.of applies.
    return StoreReference.of(store, StoreReferenceType.STORE)
}
