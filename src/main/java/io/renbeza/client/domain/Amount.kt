package io.renbeza.client.domain

import io.renbeza.client.meta.util.AmountUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.Locale

/**
 * Amount is a regular value object that is used to represent money. Amounts are composed of a currency and a value in
 * the minor units. For example, 100 NOK is represent by Amount(minor = 10000, currency = NOK).
 *
 * @property currency currency for this amount
 * @property minor value, in minor units, for the given [currency]
 * @property fractionDigits number of fraction digits for [minor]
 * @property value value, in minor units, for [currency]
 * @property major value, in major units, for the given [currency]
 */
class Amount(val minor: Long, val currency: Currency) : Comparable<Amount> {

    /**
     * Create a new instance for the given value of minor units and the currency code as defined by ISO 4217.
     *
     * @throws IllegalArgumentException if [currencyCode] is not a known currency.
     * @see Currencies
     */
    constructor(value: Long, currencyCode: String) : this(value, Currencies.of(currencyCode.trim()))

    /**
     * Create a new instance for the given value of minor units and the [locale]'s currency.
     *
     * @throws IllegalArgumentException if [locale]'s currency is not a known currency.
     * @see Currencies
     */
    constructor(value: Long, locale: Locale) : this(value, Currencies.of(locale))

    /**
     * Computed once, during construction, from minor and currency. Both are read-only, so the
     * stored value always matches them.
     */
    val major: BigDecimal = AmountUtil.major(this)

    /**
     * @return number of fraction digits of [currency]
     */

    val fractionDigits: Int get() = currency.defaultFractionDigits

    /**
     * @return [minor]
     */

    val value: Long get() = minor

    /**
     * Create a copy of this amount, replacing currency and/or value.
     *
     * @return a copy of this amount with the given [currency] (defaults to the currency of this amount) and [minor] (defaults to the value of this amount)
     */

    @JvmOverloads fun copy(minor: Long = this.minor, currency: Currency = this.currency): Amount = AmountUtil.copy(this, minor, currency)

    /**
     * Print a text-representation of this amount for display.
     *
     * @param displayCountry the country to use. Language, number format and currency string will be based on the country's main locale.
     * @param displayCurrency 1 to display the currency ISO code (default), 0 to skip, 2 to display symbol.
     */

    @JvmOverloads fun forDisplay(displayCountry: Country, displayCurrency: Int = DISPLAY_CURRENCY_ISO_CODE): String = forDisplay(displayCountry.locale(), displayCurrency)

    /**
     * Print a text-representation of this amount for display.
     *
     * @param displayLocale the locale to use. Language, number format and currency string will be based on the [displayLocale].
     * @param displayCurrency 1 to display the currency ISO code (default), 0 to skip, 2 to display symbol.
     */

    @JvmOverloads fun forDisplay(displayLocale: Locale, displayCurrency: Int = DISPLAY_CURRENCY_ISO_CODE): String = AmountUtil.forDisplay(this, displayLocale, displayCurrency)

    /**
     * @return a version of this amount where the value (minor) is negated. Currency is unchanged.
     */

    fun negated(): Amount = if (minor == 0L) this else Amount(-minor, currency)

    /**
     * equals and hashCode both delegate to AmountUtil. Change them together so that equal amounts
     * always hash alike.
     */
    override fun equals(other: Any?): Boolean = AmountUtil.equals(this, other)

    override fun hashCode(): Int = AmountUtil.hashCode(this)

    /**
     * Prints minor units and the currency code, not a display format. Amount(10000, NOK) prints
     * "10000 NOK", not "100.00 NOK".
     */
    override fun toString() = "$minor $currency"

    /**
     * Addition operator between amounts.
     *
     * @param amount another amount to add.
     */

    operator fun plus(amount: Amount): Amount = AmountUtil.plus(this, amount)

    /**
     * Addition operator with a minor value.
     *
     * @param minor value to add to [minor].
     */

    operator fun plus(minor: Long?): Amount = AmountUtil.plus(this, minor)

    /**
     * Subtraction operator between amounts.
     *
     * @param amount another amount to subtract.
     */

    operator fun minus(amount: Amount): Amount = AmountUtil.minus(this, amount)

    /**
     * Subtraction operator with a minor value.
     *
     * @param minor value to subtract from [minor].
     */

    operator fun minus(minor: Long?): Amount = AmountUtil.minus(this, minor)

    /**
     * Multiplication operator, by a multiplier of value (this value multiplied by the multiplier), rounded using `HALF_UP`.
     *
     * @param multiplier a multiplier to multiply this amounts [minor] with (not null).
     */

    operator fun times(multiplier: Number): Amount = times(multiplier, RoundingMode.HALF_UP)

    /**
     * Multiplication by a multiplier of value (this value multiplied by the multiplier).
     *
     * @param multiplier a multiplier to multiply this amounts [minor] with (not null).
     * @param roundingMode a rounding mode.
     */

    fun times(multiplier: Number, roundingMode: RoundingMode): Amount = AmountUtil.times(this, multiplier.toDouble(), roundingMode)

    /**
     * Percentage of this amount.
     *
     * @param percentage value in percent.
     * @param roundingMode a rounding mode, defaults to `HALF_UP`.
     */

    fun percent(percentage: Double, roundingMode: RoundingMode = RoundingMode.HALF_UP): Amount = AmountUtil.percent(this, percentage, roundingMode)

    /**
     * Division operator, by a divisor (this value divided by the divisor), rounded using `HALF_UP`
     *
     * @param divisor a divisor to divide this amounts [minor] by (not null).
     */

    operator fun div(divisor: Number): Amount = div(divisor, RoundingMode.HALF_UP)

    /**
     * Division by a divisor (this value divided by the divisor).
     *
     * @param divisor a divisor to divide this amounts [minor] by (not null).
     * @param roundingMode a rounding mode.
     */

    fun div(divisor: Number, roundingMode: RoundingMode): Amount = AmountUtil.div(this, divisor.toDouble(), roundingMode)

    /**
     * Ordering comes from AmountUtil.compare. It should agree with equals, or sorted and hashed
     * collections will disagree about duplicates.
     */
    override operator fun compareTo(other: Amount): Int = AmountUtil.compare(this, other)

    /**
     * Factories for major-unit input. The Double overload goes through BigDecimal.valueOf, so 1.1
     * is taken as its decimal string rather than its exact binary value. Currency resolution
     * follows Currencies.of, which throws IllegalArgumentException on an unknown reference.
     */
    companion object {

        /**
         * Create a new instance for the given [major] (non minor-integer) value and currency.
         *
         * @param major the major value to convert into minor units (using a rounding mode).
         * @param currencyCode the currency to use for this amount (a currency instance, or a country or locale).
         * @param roundingMode a rounding mode.
         * @throws IllegalArgumentException if [currencyCode] could not be resolved as a known currency code.
         * @see Currencies
         */
        @JvmStatic fun of(major: Double, currencyCode: Any?, roundingMode: RoundingMode): Amount = of(BigDecimal.valueOf(major), currencyCode, roundingMode)

        /**
         * Create a new instance for the given [major] (non minor-integer) value and currency.
         *
         * @param major the major value to convert into minor units (using a rounding mode).
         * @param currencyCode the currency to use for this amount (a currency instance, or a country or locale).
         * @param roundingMode a rounding mode.
         * @throws IllegalArgumentException if [currencyCode] could not be resolved as a known currency code.
         * @see Currencies
         */
        @JvmStatic fun of(major: BigDecimal, currencyCode: Any?, roundingMode: RoundingMode): Amount = AmountUtil.of(major, Currencies.of(currencyCode), roundingMode)

        // Values accepted by forDisplay's displayCurrency: 0 omits the currency, 1 prints the ISO
        // code, 2 prints the symbol. Other numbers are passed on to AmountUtil unchecked.
        const val DISPLAY_CURRENCY_NONE = 0

        // Default used by both forDisplay overloads.
        const val DISPLAY_CURRENCY_ISO_CODE = 1

        const val DISPLAY_CURRENCY_SYMBOL = 2

    }

}
