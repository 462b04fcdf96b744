package io.renbeza.client.config

/**
 * What the value of a [StoreReference] is: a store itself, its id, its acquirer store id or its partner id.
 */
enum class StoreReferenceType {
    /**
     * Tells which store field a reference value is matched against.
     */
    STORE,
    STORE_ID,
    ACQUIRER_STORE_ID,
    PARTNER_ID,
}
