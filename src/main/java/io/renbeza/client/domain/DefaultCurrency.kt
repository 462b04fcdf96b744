package io.renbeza.client.domain

import java.util.Currency

/**
 * Gives the currency to use when a reference does not resolve.
 */
fun interface DefaultCurrency {
    /**
     * May return `null` when there is no default currency.
     */
    operator fun invoke(): Currency?
}
