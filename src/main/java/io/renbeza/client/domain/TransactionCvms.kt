/*
 * Lists the known cardholder verification methods; each constant reports unknown as false.
 */
package io.renbeza.client.domain

enum class TransactionCvms : TransactionCvm {

    NONE,
    SIGNATURE_NOT_CAPTURED,
    PIN,
    CONSUMER_DEVICE,
    ;

    override val unknown: Boolean = false
}
