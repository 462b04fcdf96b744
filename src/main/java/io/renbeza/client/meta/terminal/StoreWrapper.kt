/*
 * Attaches a partner terminal identifier to a store while acting as that store: every member
 * except toString forwards to the wrapped store unchanged. Comparison, equality and hashCode all
 * come from store, so partnerTerminalId plays no part in them. The identifier shows only through
 * its property and the text form.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.OutputType
import io.renbeza.client.domain.AcquirerStore
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Store
import java.util.TimeZone

/** A wrapper for [Store] that also holds a partner terminal identifier. */
class StoreWrapper(val store: StoreImpl2, val partnerTerminalId: kotlin.String) :
    StoreImpl2, Store {

    override fun compareTo(other: Store): Int {
        return store.compareTo(other)
    }

    /**
     * Passes other through unchanged, so the result depends solely on how the equals of store
     * treats the object it is given.
     */
    override fun equals(other: Any?): Boolean {
        return store.equals(other)
    }

    override fun isEnabled(): Boolean {
        return store.isEnabled()
    }

    override fun getAcquirerStoreId(): kotlin.String? = store.acquirerStoreId

    override fun getAcquirerStores(): Set<AcquirerStore> = store.acquirerStores

    override fun getAddress(): kotlin.String = store.address

    override fun getBusinessRegistrationNumber(): kotlin.String? =
        store.businessRegistrationNumber

    override fun getCity(): kotlin.String = store.city

    override fun getCountry(): Country = store.country

    override fun getId(): kotlin.Long = store.id

    override fun getName(): kotlin.String = store.name

    override fun getPartnerId(): kotlin.String? = store.partnerId

    override fun getPhone(): kotlin.String = store.phone

    override fun getTimeZone(): TimeZone = store.timeZone

    override fun getZip(): kotlin.String = store.zip

    override fun hashCode(): Int {
        return store.hashCode()
    }

    override fun immutable(): Boolean {
        return store.immutable()
    }

    override fun iterator(): Iterator<AcquirerStore> {
        return store.iterator()
    }

    /**
     * Each toOutput overload forwards its arguments to the matching overload of store, and
     * partnerTerminalId is not passed on.
     */
    override fun <T: Any> toOutput(type: OutputType<T>): T {
        return store.toOutput(type)
    }

    override fun <T: Any> toOutput(type: OutputType<T>, index: Int?): T {
        return store.toOutput(type, index)
    }

    override fun <T: Any> toOutput(type: OutputType<T>, alternate: Boolean): T {
        return store.toOutput(type, alternate)
    }

    override fun <T: Any> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?
    ): T {
        return store.toOutput(type, alternate, index)
    }

    override fun <T: Any> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: kotlin.String?
    ): T {
        return store.toOutput(type, alternate, index, logLevel, tag)
    }

    /**
     * For example, id 42 gives '42' <=> followed by the store's own text.
     */
    override fun toString(): kotlin.String {
        return "'$partnerTerminalId' <=> $store"
    }


}
