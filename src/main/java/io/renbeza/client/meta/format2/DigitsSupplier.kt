package io.renbeza.client.meta.format2

/**
 * Supplies how a currency is displayed: 1 the currency code, 2 the symbol (see [Localiser.currencyLabel]).
 */
fun interface DigitsSupplier {

    /**
     * The returned value selects the currency label, as listed above.
     */
    fun digits(): Int

}
