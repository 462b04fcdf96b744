package com.fenvevo.designlib.circuitui.components

import java.math.BigDecimal

/**
 * Interface to be used for formatting monetary amounts properly based
 * on different currencies. Clients are responsible for implementing this
 * interface.
 */
interface CurrencyFormatter {

    /**
     * The currency symbol that will be used to display the amount on
     * the screen
     */
    val currencySymbol: String

    /**
     * Indicates whether the currency symbol should be placed at the end
     * of the EditText.
     *
     * If:
     *  [false]: The symbol will be placed at start.
     *  [true]: The symbol will be placed at end of the EditText
     */
    val isCurrencyPlacedAtEnd: Boolean

    /**
     * Defines the number of decimal places that will be considered
     * when formatting the input. For instance, in USD this is 2
     */
    val decimalPlaces: Int

    /**
     * Formats a [BigDecimal] amount to a decimal pattern String and
     * guarantees that the amount has the maximum decimal places
     * available for the desired currency.
     *
     * @param amount BigDecimal to be formatted
     * @return The formatted String
     */
    fun formatAmountDecimal(amount: BigDecimal): String
}
