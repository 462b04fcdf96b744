/*
 * Stateless helpers behind Amount that work on its minor units and currency. Results keep the
 * first amount's currency. Every operation taking two Amounts first requires both currencies to
 * match and throws IllegalArgumentException otherwise.
 */
package io.renbeza.client.meta.util

import io.renbeza.client.domain.Amount
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Arithmetic, comparison and display of [Amount]s in minor units of their currency.
 */
object AmountUtil {

    /**
     * Uses the currency's fraction digits as the scale, so 1250 minor EUR gives 12.50; the -1 that
     * Currency reports for pseudo-currencies is raised to 0.
     */
    fun major(amount: Amount): BigDecimal = BigDecimal.valueOf(amount.minor, amount.currency.defaultFractionDigits.coerceAtLeast(0))

    fun copy(amount: Amount, minor: Long, currency: Currency): Amount = Amount(minor, currency)

    /**
     * Rounds to the currency's scale before taking the unscaled digits: 12.345 EUR with HALF_UP
     * becomes 12.35, so 1235 minor.
     */
    fun of(major: BigDecimal, currency: Currency, roundingMode: RoundingMode): Amount =
            Amount(major.setScale(currency.defaultFractionDigits.coerceAtLeast(0), roundingMode).unscaledValue().toLong(), currency)

    /**
     * Shows exactly the amount's fraction digits; a displayCurrency value other than the two
     * constants gives the bare number.
     */
    fun forDisplay(amount: Amount, displayLocale: Locale, displayCurrency: Int): String {
        val format = NumberFormat.getNumberInstance(displayLocale).apply {
            minimumFractionDigits = amount.fractionDigits.coerceAtLeast(0)
            maximumFractionDigits = amount.fractionDigits.coerceAtLeast(0)
        }
        val number = format.format(amount.major)
        return when (displayCurrency) {
            Amount.DISPLAY_CURRENCY_ISO_CODE -> "$number ${amount.currency.currencyCode}"
            Amount.DISPLAY_CURRENCY_SYMBOL -> "$number ${amount.currency.getSymbol(displayLocale)}"
            else -> number
        }
    }

    fun equals(amount: Amount, other: Any?): Boolean =
            other is Amount && amount.minor == other.minor && amount.currency == other.currency

    fun hashCode(amount: Amount): Int = 31 * amount.minor.hashCode() + amount.currency.hashCode()

    fun plus(amount: Amount, other: Amount): Amount = Amount(amount.minor + sameCurrency(amount, other).minor, amount.currency)

    /**
     * A null minor leaves the amount unchanged, and no currency is checked.
     */
    fun plus(amount: Amount, minor: Long?): Amount = if (minor == null) amount else Amount(amount.minor + minor, amount.currency)

    fun minus(amount: Amount, other: Amount): Amount = Amount(amount.minor - sameCurrency(amount, other).minor, amount.currency)

    fun minus(amount: Amount, minor: Long?): Amount = if (minor == null) amount else Amount(amount.minor - minor, amount.currency)

    /**
     * Rounds in minor units: 999 times 0.15 is 149.85, which HALF_UP makes 150; percent with 15.0
     * gives the same.
     */
    fun times(amount: Amount, multiplier: Double, roundingMode: RoundingMode): Amount =
            Amount(BigDecimal.valueOf(amount.minor).multiply(BigDecimal.valueOf(multiplier)).setScale(0, roundingMode).toLong(), amount.currency)

    fun percent(amount: Amount, percentage: Double, roundingMode: RoundingMode): Amount = times(amount, percentage / 100.0, roundingMode)

    /**
     * Divides to scale 0, so 1000 / 3 with HALF_UP gives 333; a zero divisor throws
     * ArithmeticException.
     */
    fun div(amount: Amount, divisor: Double, roundingMode: RoundingMode): Amount =
            Amount(BigDecimal.valueOf(amount.minor).divide(BigDecimal.valueOf(divisor), 0, roundingMode).toLong(), amount.currency)

    fun compare(amount: Amount, other: Amount): Int = amount.minor.compareTo(sameCurrency(amount, other).minor)

    private fun sameCurrency(amount: Amount, other: Amount): Amount {
        require(amount.currency == other.currency) { "currency mismatch: ${amount.currency} != ${other.currency}" }
        return other
    }

}
