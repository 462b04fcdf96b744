package io.renbeza.client.domain

/**
 * The store the payment app is configured on.
 */
interface Store {
    /**
     * [id] is always set; the acquirer store id and the partner id may be `null`.
     */
    val id: Long
    val acquirerStoreId: String?
    val name: String
    val address: String?
    val zip: String?
    val city: String?
    val country: Country?
    val phone: String?
    val businessRegistrationNumber: String?
    val timeZone: String?
    val partnerId: String?
}
