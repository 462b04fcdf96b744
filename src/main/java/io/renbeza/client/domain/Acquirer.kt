package io.renbeza.client.domain

/**
 * The acquirer of a [Transaction].
 */
interface Acquirer {
    /**
     * The processor is always present; the ids may be `null`.
     */
    val processor: PaymentProcessor
    val acquirerTerminalId: String?
    val acquirerStoreId: String?
    val id: String?
    val name: String
}
