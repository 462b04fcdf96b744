package com.fenvevo.designlib.circuitui.extensions

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * Intermediate quotients are carried at ten fraction digits before any caller rounds them further.
 */
private const val OPERATIONS_SCALE = 10

private const val DECIMAL_PLACES = 2

/**
 * HALF_UP rounds 2.345 at two places to 2.35 and -2.345 to -2.35.
 */
private val ROUNDING_MODE = RoundingMode.HALF_UP

/**
 * This extension function formats the [BigDecimal] into a [String] with exactly [decimalPlaces]
 * fraction digits, using the default locale and no grouping separators.
 */
fun BigDecimal.formatAmountDecimal(decimalPlaces: Int): String {
  // Uses the default locale, so the decimal separator follows the device, e.g. "1,50" in a German
  // locale.
  val numberFormat = DecimalFormat.getInstance()
  numberFormat.isGroupingUsed = false
  numberFormat.minimumFractionDigits = decimalPlaces
  numberFormat.maximumFractionDigits = decimalPlaces
  return numberFormat.format(this)
}

/**
 * Returns 'true' if the given value is numerically equals to this value, or 'false' otherwise.
 * A 'null' receiver is treated as zero.
 */
fun BigDecimal?.isEquals(value: BigDecimal): Boolean {
  // compareTo ignores scale, so 1.0 and 1.00 count as equal here, unlike equals().
  return compareToBigDecimal(value) == 0
}

/**
 * Returns an integer according to the comparison between this [BigDecimal] and the given value.
 * Null is treated as zero.
 *
 * @param value The [BigDecimal] value to be compared to this one.
 * @return -1 if this number is less than the value, 0 if they are equal, and 1 if this number is greater than the value.
 */
fun BigDecimal?.compareToBigDecimal(value: BigDecimal?): Int {
  return (this ?: BigDecimal.ZERO).compareTo(value ?: BigDecimal.ZERO)
}

/**
 * Divides this [BigDecimal] by the given value with scale [OPERATIONS_SCALE].
 * Null is treated as zero.
 *
 * @return The resulting [BigDecimal] with scale [OPERATIONS_SCALE].
 */
fun BigDecimal?.divideBigDecimal(value: BigDecimal?): BigDecimal =
  prepare(this)
    .divide(prepare(value), ROUNDING_MODE)

/**
 * Divides this [BigDecimal] by the given value with scale [finalScale].
 *
 * @return The resulting [BigDecimal] with scale [finalScale].
 */
fun BigDecimal?.divideBigDecimal(value: BigDecimal?, finalScale: Int): BigDecimal {
  // Rounds twice: first to ten places, then to finalScale, e.g. 2 / 3 gives 0.6666666667, then
  // 0.67 at scale 2.
  return this.divideBigDecimal(value).setScale(finalScale, ROUNDING_MODE)
}

/**
 * Prepares the [value] for a new operation.
 */
private fun prepare(value: BigDecimal?): BigDecimal = (value ?: BigDecimal.ZERO).setScale(
  OPERATIONS_SCALE,
  ROUNDING_MODE,
)

/**
 * Shared across calls; NumberFormat is not thread-safe, so parsing from several threads at once
 * can corrupt results.
 */
private val NUMBER_FORMAT = NumberFormat.getInstance(Locale.US).apply {
  minimumFractionDigits = DECIMAL_PLACES
  maximumFractionDigits = DECIMAL_PLACES
  isGroupingUsed = true
}

/**
 * Converts string or any [Number] into [BigDecimal] which is needed for calculations.
 * Blank strings and other types yield null.
 */
fun Any.getBigDecimal(): BigDecimal? {
  // Fixed US locale means "1,234.5" parses as 1234.5 and "1,5" parses as 15.
  return when (this) {
    is BigDecimal -> this
    is Number -> BigDecimal(this.toString())
    is String -> this.trim { it <= ' ' }.takeIf(String::isNotEmpty)?.let { nonBlankString ->
      try {
        // NumberFormat stops at the first unparseable character, so "12abc" yields 12 instead of
        // failing.
        BigDecimal(NUMBER_FORMAT.parse(nonBlankString)?.toString().orEmpty())
      } catch (exception: ParseException) {
        // A string with no leading number, such as "abc", ends up here as
        // IllegalArgumentException.
        throw IllegalArgumentException(
          "$this is not a valid decimal value",
          exception,
        )
      }
    }
    else -> null
  }
}
