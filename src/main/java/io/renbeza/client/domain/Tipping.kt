package io.renbeza.client.domain

/**
 * The tipping setup of a payment.
 */
interface Tipping {
    /**
     * Either value may be `null`.
     */
    val variant: TippingVariant?
    val employeeReference: String?
}
