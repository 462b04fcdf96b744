/*
 * Turns stores and store references to and from PersistableBundles. storesBundle writes a list as
 * a nested bundle under SessionCodec.STORES, keyed by index strings, and storesOf reads it back
 * into Store views backed by each item's bundle. putReference writes a reference as a value plus a
 * StoreReferenceType name, and matches checks a store's bundle against such a request, so the two
 * must agree on the type names.
 */
package io.renbeza.client.meta.codec

import android.os.PersistableBundle
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.StoreReferenceType
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Store

/**
 * The wire form of stores and store references, shared by the client and whatever answers it (as [SessionCodec]).
 */
object StoreCodec {

    const val ID = "id"
    const val ACQUIRER_STORE_ID = "acquirerStoreId"
    const val NAME = "name"
    const val ADDRESS = "address"
    const val ZIP = "zip"
    const val CITY = "city"
    const val COUNTRY = "country"
    const val PHONE = "phone"
    const val BUSINESS_REGISTRATION_NUMBER = "businessRegistrationNumber"
    const val TIME_ZONE = "timeZone"
    const val PARTNER_ID = "partnerId"

    /**
     * A bundle without an ID key yields null rather than a store with id 0, which getLong would
     * give for a missing key.
     */
    fun storeOf(bundle: PersistableBundle?): Store? = bundle?.takeIf { it.containsKey(ID) }?.let { BundledStore(it) }

    /**
     * Reads the keys "0" up to size()-1, so it relies on the contiguous index keys that
     * storesBundle writes. Entries that are missing or lack an id are dropped, and a missing list
     * gives an empty one.
     */
    fun storesOf(bundle: PersistableBundle?): List<Store> = bundle?.getPersistableBundle(SessionCodec.STORES)?.let { stores ->
        (0 until stores.size()).mapNotNull { storeOf(stores.getPersistableBundle(it.toString())) }
    } ?: emptyList()

    fun storesBundle(stores: List<PersistableBundle>) = PersistableBundle().apply {
        putPersistableBundle(SessionCodec.STORES, PersistableBundle().apply {
            stores.forEachIndexed { index, store -> putPersistableBundle(index.toString(), store) }
        })
    }

    /**
     * Puts [reference] into [bundle]: a [StoreReferenceType.STORE] reference travels as the store's id.
     */
    fun putReference(bundle: PersistableBundle, reference: StoreReference<*>?) {
        reference ?: return
        if (reference.type == StoreReferenceType.STORE) {
            // The reference must hold a Store here. It is sent as its decimal id under STORE_ID,
            // so a store with id 42 travels as "42" with the type STORE_ID.
            bundle.putString(SessionCodec.REFERENCE, (reference.reference as Store).id.toString())
            bundle.putString(SessionCodec.REFERENCE_TYPE, StoreReferenceType.STORE_ID.name)
        } else {
            bundle.putString(SessionCodec.REFERENCE, reference.reference.toString())
            bundle.putString(SessionCodec.REFERENCE_TYPE, reference.type.name)
        }
    }

    /**
     * Whether [store] (a store's bundle) is the one the reference in [request] names.
     */
    fun matches(store: PersistableBundle, request: PersistableBundle): Boolean {
        val reference = request.getString(SessionCodec.REFERENCE) ?: return false
        return when (request.getString(SessionCodec.REFERENCE_TYPE)) {
            // The id is compared as decimal text, and a store bundle without an id compares as
            // "0".
            StoreReferenceType.STORE_ID.name -> store.getLong(ID).toString() == reference
            StoreReferenceType.ACQUIRER_STORE_ID.name -> store.getString(ACQUIRER_STORE_ID) == reference
            StoreReferenceType.PARTNER_ID.name -> store.getString(PARTNER_ID) == reference
            else -> false
        }
    }

    /**
     * Every field is read from the bundle once, at construction.
     */
    private class BundledStore(private val bundle: PersistableBundle) : Store {
        override val id: Long = bundle.getLong(ID)
        override val acquirerStoreId: String? = bundle.getString(ACQUIRER_STORE_ID)
        override val name: String = bundle.getString(NAME) ?: ""
        override val address: String? = bundle.getString(ADDRESS)
        override val zip: String? = bundle.getString(ZIP)
        override val city: String? = bundle.getString(CITY)
        override val country: Country? = bundle.getString(COUNTRY)?.let { Country.Countries.get(it) }
        override val phone: String? = bundle.getString(PHONE)
        override val businessRegistrationNumber: String? = bundle.getString(BUSINESS_REGISTRATION_NUMBER)
        override val timeZone: String? = bundle.getString(TIME_ZONE)
        override val partnerId: String? = bundle.getString(PARTNER_ID)

        /**
         * Equal to any Store with the same id, whatever its other fields hold.
         */
        override fun equals(other: Any?) = other is Store && other.id == id
        override fun hashCode() = id.hashCode()
        override fun toString() = "Store[$id; $name; ${acquirerStoreId ?: "-"}]"
    }

}
