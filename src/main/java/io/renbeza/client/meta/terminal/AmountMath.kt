/*
 * Provides arithmetic, comparison, equality and formatting for Amount values, which are held as
 * whole minor units plus a currency. Results computed as major-unit BigDecimals pass through
 * fromMajor, which rounds them to the currency's fraction digits. Operations that combine two
 * amounts first call requireSameCurrency. Errors are rethrown as category 320 failures, with one
 * code per operation.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.exception
import io.renbeza.client.meta.format2.Localiser
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency
import java.util.Locale
import java.util.Objects
import kotlin.math.sign

/**
 * Internal amount arithmetic, comparison and formatting operations.
 */
object AmountMath {

    /**
     * Amounts are equal only when both the minor count and the currency match; hashAmount hashes
     * the same two fields, so equal amounts hash alike.
     */
    fun equalsAmount(self: Amount, other: Any?): Boolean =
        other is Amount && (self === other || self.minor == other.minor && self.currency == other.currency)

    fun hashAmount(self: Amount): Int = Objects.hash(self.minor, self.currency)

    /**
     * Rejects mixed currencies with code 1020, then returns -1, 0 or 1 from the sign of the minor
     * difference.
     */
    fun compareAmounts(self: Amount, other: Amount): Int {
        requireSameCurrency(self, other)
        return (self.minor - other.minor).sign
    }

    /**
     * Returns self so callers can chain on it; a null other passes the check.
     */
    fun requireSameCurrency(self: Amount, other: Amount?): Amount = self.also {
        if (other != null && self.currency != other.currency) {
            throw FailureImpl(category = 320, code = 1020, debugMessage = "invalid amount: $other != $self").exception()
        }
    }

    /**
     * Returns `this / 100 * percentage`.
     */
    fun percentOf(self: Amount, percentage: Double, roundingMode: RoundingMode): Amount {
        if (percentage < 0) throw FailureImpl(category = 320, code = 1025, debugMessage = "$percentage < 0").exception()
        try {
            // movePointLeft(2) divides by 100, and the double goes through toString so that 12.5
            // becomes exactly 12.5. For example, 200.00 at 12.5 percent gives 25.00, which is 2500
            // minor units.
            return fromMajor(self.major.movePointLeft(2).multiply(BigDecimal(percentage.toString())), self.currency, roundingMode)
        } catch (e: Exception) {
            throw FailureImpl(category = 320, code = 1025, debugMessage = "cannot $self / 100 * $percentage", cause = e).exception()
        }
    }

    /**
     * Returns `this * multiplier`.
     */
    fun times(self: Amount, multiplier: Double, roundingMode: RoundingMode): Amount {
        try {
            return fromMajor(self.major.multiply(BigDecimal(multiplier.toString())), self.currency, roundingMode)
        } catch (e: Exception) {
            throw FailureImpl(category = 320, code = 1023, debugMessage = "cannot $self * $multiplier", cause = e).exception()
        }
    }

    /**
     * Returns `this / divisor`.
     */
    fun divide2(self: Amount, divisor: Double, roundingMode: RoundingMode): Amount {
        // Zero is rejected before dividing, with code 1021 rather than the 1022 used for other
        // failures.
        if (divisor == 0.0) throw FailureImpl(category = 320, code = 1021, debugMessage = "divide by zero: $self").exception()
        try {
            // Divides at the currency's fraction digits, so 10.00 divided by 3 with HALF_UP gives
            // 3.33, which is 333 minor units.
            return fromMajor(self.major.divide(BigDecimal(divisor.toString()), self.currency.defaultFractionDigits, roundingMode), self.currency, roundingMode)
        } catch (e: Exception) {
            throw FailureImpl(category = 320, code = 1022, debugMessage = "cannot $self / $divisor", cause = e).exception()
        }
    }


    /**
     * Returns this amount plus [value] minor units, or this amount unchanged if [value] is `null` or zero.
     */
    fun plus2(self: Amount, value: Long?): Amount =
        if (value == null || value == 0L) self else self.copy(minor = self.minor + value)

    /**
     * Like plus2, a null or zero value returns the same instance instead of a copy.
     */
    fun minus2(self: Amount, value: Long?): Amount =
        if (value == null || value == 0L) self else self.copy(minor = self.minor - value)

    /**
     * Falls back to the Denmark locale when no display locale is given.
     */
    fun format(self: Amount, displayLocale: Locale?, displayCurrency: Int): String =
        Localiser.localiserFor(displayLocale ?: Country.Denmark.locale()).formatCurrency(self.minor, self.currency, displayCurrency)

    /**
     * Returns this amount plus [other], which must be of the same currency if not `null`.
     */
    fun add(self: Amount, other: Amount?): Amount =
        requireSameCurrency(self, other).plus(other?.minor)

    fun subtract(self: Amount, other: Amount?): Amount =
        requireSameCurrency(self, other).minus(other?.minor)

    /**
     * Returns a BigDecimal equivalent for this amount.
     */
    fun toBigDecimal(self: Amount): BigDecimal =
        BigDecimal.valueOf(self.minor).movePointLeft(self.currency.defaultFractionDigits)

    /**
     * Converts a major unit value into an amount in minor units, rounded to the currency's fraction digits.
     */
    fun fromMajor(major: BigDecimal, currency: Currency, roundingMode: RoundingMode): Amount =
        try {
            // The sign is taken here and the rest works on the absolute value, so -12.345 yields
            // the same digits as 12.345 and is negated at the end.
            val negative = major.signum() < 0
            // setScale rounds first, which also sets the remainder's scale to the currency's
            // fraction digits, so the text after "0." has exactly that many digits.
            val decimals = major.setScale(currency.defaultFractionDigits, roundingMode).abs().divideAndRemainder(BigDecimal.ONE)
            val n = decimals[0]
            val d = decimals[1]
            // Joins the integer digits and the fraction digits as text. For example, 12.345 with
            // two digits and HALF_UP becomes 12.35, splits into 12 and 0.35, and gives 1235; with
            // no integer part, 0.05 gives "05", which parses to 5.
            val v: Long = when {
                n.compareTo(BigDecimal.ZERO) == 0 -> when {
                    d.compareTo(BigDecimal.ZERO) == 0 -> "0"
                    else -> d.toString().substring(2)
                }
                // A zero remainder is padded with zeros, so 12 becomes 1200; a currency with no
                // fraction digits pads nothing.
                d.compareTo(BigDecimal.ZERO) == 0 -> "${n.toBigInteger()}${"".padEnd(currency.defaultFractionDigits, '0')}"
                else -> "${n.toBigInteger()}${d.toString().substring(2)}"
            }.toLong()
            Amount(if (negative) -v else v, currency)
        } catch (e: Exception) {
            // Any exception here, including text that does not parse as a Long, is rethrown with
            // code 1024.
            throw FailureImpl(category = 320, code = 1024, debugMessage = "invalid amount: ($major, $currency) - ${e.message}", cause = e).exception()
        }

    /**
     * Returns the given instance itself when minor and currency already match.
     */
    fun withMinor(instance: Amount, minor: Long, currency: Currency): Amount =
        if (instance.minor == minor && instance.currency == currency) instance else Amount(minor, currency)

}
