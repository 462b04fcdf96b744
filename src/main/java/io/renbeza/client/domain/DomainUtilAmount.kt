@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import android.icu.util.CurrencyAmount
import io.renbeza.client.meta.terminal.AmountMath
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import kotlin.math.abs

///////////////////////////////////////////////////////////////////////////
// AMOUNT                                                                //
///////////////////////////////////////////////////////////////////////////

/**
 * Returns the number of this object as a [BigDecimal], converting it via its `double` value
 * if it is not a [BigDecimal] already.
 */
public fun CurrencyAmount.toBigDecimal(): BigDecimal =
    when {
        // Going through the double's string form keeps short decimals short: 12.5 becomes 12.5,
        // while BigDecimal(double) would carry the full binary expansion.
        number is BigDecimal -> number as BigDecimal
        else -> number.toDouble().toString().toBigDecimal()
    }

/** Returns an [Amount] for the given [major] value in the given currency. */
public fun amountOf(major: Double, currencyCode: Any, roundingMode: RoundingMode): Amount =
    amountOf(BigDecimal(major.toString()), currencyCode, roundingMode)

/** Returns an [Amount] for the given [minor] value in the given currency. */
public fun amountOf(minor: Long, currencyCode: Any): Amount =
    Amount(minor, Currencies.of(currencyCode))

/** Returns an [Amount] for the given [major] value in the given currency. */
public fun amountOf(major: BigDecimal, currencyCode: Any, roundingMode: RoundingMode): Amount =
    Amount.of(major, currencyCode, roundingMode)

/**
 * Converts this system-specific object to an [Amount] from its major value, using the provided
 * [roundingMode] (by default [RoundingMode.UNNECESSARY]).
 */
@JvmOverloads
public fun CurrencyAmount.toAmount(roundingMode: RoundingMode = RoundingMode.UNNECESSARY): Amount =
    amountOf(major = toBigDecimal(), currency, roundingMode)

/**
 * Converts the major part of this object to a [CurrencyAmount] that has the same currency as
 * this amount's.
 */
public fun Amount.toCurrencyAmount(): CurrencyAmount =
    CurrencyAmount(major, currency.toIcuCurrency())

/**
 * Returns a copy of this amount with the given [digit] appended to its minor value.
 *
 * The digit can be of type [Char] and will be parsed to an [Int] value (using [digitToInt]),
 * and can also be provided as an [Int] directly, in which case only its last digit (`digit % 10`) is used.
 * If the resulting minor value cannot be parsed, this amount is kept.
 *
 * The result is coerced at most to the optional [maxValue].
 */
@JvmOverloads
public fun Amount.appendDigit(digit: Char, maxValue: Long? = null): Amount =
    appendDigit(digit.digitToInt(), maxValue)

/**
 * A Char digit is passed here after digitToInt, so both overloads share the same coercion.
 */
@JvmOverloads
public fun Amount.appendDigit(digit: Int, maxValue: Long? = null): Amount {
    // Only the last decimal digit is kept, so 37 appends 7.
    val newDigit = digit % 10
    // Appending is done textually: minor 125 with digit 7 gives 1257. A negative digit makes text
    // such as "125-3", which fails to parse.
    return try {
        // A result beyond Long range also fails to parse, and the amount is then kept unchanged.
        copy(minor = "$minor$newDigit".toLong())
    } catch (e: NumberFormatException) {
        // The unchanged amount is still coerced to maxValue below.
        this
    }.coerceAtMost(maxValue)
}

/**
 * Makes sure this amount is at least equal to the specified [minValue] and otherwise
 * returns [minValue], returns `this` value if invalid or null.
 */
public fun Amount.coerceAtLeast(minValue: Amount?): Amount {
    // Currencies are checked first, and afterwards only the minor values are compared.
    val min = AmountMath.requireSameCurrency(this, minValue)
    return min.coerceAtLeast(minValue?.minor)
}

/**
 * The bound is compared by its signed value, and the copied minor keeps the bound's own sign.
 * With minor 300 and minValue 500 the result is 500. A null bound leaves the amount unchanged.
 */
public fun Amount.coerceAtLeast(minValue: Long?): Amount =
    if (minValue != null && minValue >= minor) {
        copy(minor = minValue)
    } else {
        this
    }

/**
 * Makes sure this amount is at most equal to the specified [maxValue] and otherwise
 * returns [maxValue], returns `this` value if invalid or null.
 */
public fun Amount.coerceAtMost(maxValue: Amount?): Amount {
    // Currencies are checked first, and afterwards only the minor values are compared.
    val max = AmountMath.requireSameCurrency(this, maxValue)
    return max.coerceAtMost(maxValue?.minor)
}

/**
 * The bound is compared by its signed value. With minor 1257 and maxValue 1000 the result is
 * 1000. A null bound leaves the amount unchanged.
 */
public fun Amount.coerceAtMost(maxValue: Long?): Amount =
    if (maxValue != null && maxValue <= minor) {
        copy(minor = maxValue)
    } else {
        this
    }

/**
 * Amount destructures as (minor, currency, major).
 */
public operator fun Amount.component1(): Long = minor

public operator fun Amount.component2(): Currency = currency

public operator fun Amount.component3(): BigDecimal = major

/**
 * Removes a digit from the end of the amount and optionally coerces the result to a min value.
 */
@JvmOverloads
public fun Amount.deleteDigit(minValue: Long? = null): Amount {
    // Zero and negative amounts are returned as they are, without shortening or coercion.
    if (minor <= 0) return this
    // A single digit leaves an empty string, which becomes 0 below, so 1257 gives 125 and 7 gives
    // 0.
    val newAmount = minor.toString().dropLast(1)
    return copy(minor = newAmount.ifBlank { "0" }.toLong()).coerceAtLeast(minValue)
}

/**
 * Returns the corresponding [java.util.Currency] for the given ICU currency.
 *
 * @see io.renbeza.client.domain.Currencies.of
 */
public fun android.icu.util.Currency.toCurrency(): Currency =
    Currencies.of(this)

/**
 * Returns the corresponding [android.icu.util.Currency] for the given [Currency].
 */
public fun Currency.toIcuCurrency(): android.icu.util.Currency =
    android.icu.util.Currency.getInstance(currencyCode)
