/*
 * Gives a possibly null store queries over its acquirer stores: their ids or processors as sets,
 * or a case-insensitive id match. Destructuring operators cover stores and acquirer stores, the
 * second store component being the derived id set.
 */
@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import java.util.TimeZone

public typealias PartnerId = String

/**
 * Duplicate ids collapse in the set; a null store or list gives an empty set.
 */
public fun Store?.acquirerStoreIds(): Set<String> =
    this?.acquirerStores?.mapTo(mutableSetOf(), AcquirerStore::acquirerStoreId) ?: emptySet()

public operator fun Store.component1(): Long = id

public operator fun Store.component2(): Set<String> = acquirerStoreIds()

public operator fun Store.component3(): String? = name

public operator fun Store.component4(): String? = address

public operator fun Store.component5(): String? = zip

public operator fun Store.component6(): String? = city

public operator fun Store.component7(): Country? = country

public operator fun Store.component8(): String? = phone

public operator fun Store.component9(): String? = businessRegistrationNumber

public operator fun Store.component10(): TimeZone? = timeZone

public operator fun Store.component11(): PartnerId? = partnerId

public operator fun AcquirerStore.component1(): PaymentProcessor? = processor

public operator fun AcquirerStore.component2(): String = acquirerStoreId

public operator fun AcquirerStore.component3(): Long = id

/**
 * A null store or id gives false; id "ab1" matches "AB1".
 */
public fun Store?.contains(acquirerStoreId: String?): Boolean =
    this != null && acquirerStoreId != null &&
        acquirerStores.any { it.acquirerStoreId.equals(acquirerStoreId, ignoreCase = true) }

/**
 * Acquirer stores without a processor are skipped.
 */
public fun Store?.processors(): Set<PaymentProcessor> =
    this?.acquirerStores?.mapNotNullTo(mutableSetOf(), AcquirerStore::processor) ?: emptySet()
