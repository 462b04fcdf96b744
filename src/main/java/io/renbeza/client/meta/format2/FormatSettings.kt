/*
 * Bundles the locale, the date and time formatters, an optional time zone, a default country and a
 * currency-digits supplier used during formatting. Each secondary constructor turns its date and
 * time arguments into DateFormat objects, through Localiser unless they already are formatters. It
 * wraps any Int? digit count in a supplier that falls back to 1 and ends in the primary
 * constructor. That constructor's init block sets the time zone on both formatters in place.
 * Equality checks every field and takes the supplier's current digits, while hashCode and toString
 * use the locale alone.
 */
package io.renbeza.client.meta.format2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The global formatting settings.
 */

class FormatSettings(
    /**
     * Gets the locale.
     */
    val locale: Locale,

    /**
     * Get the date formatter.
     */
    val dateFormat: DateFormat,

    /**
     * Gets the time formatter.
     */
    val timeFormat: DateFormat,

    /**
     * The timezone applied during formatting.
     */
    val timeZone: TimeZone? = null,

    /**
     * Gets the default country.
     */
    val defaultCountry: String? = "dk",

    /**
     * Gets the display currency.
     */
    val displayCurrency: DigitsSupplier = DigitsSupplier { fallbackDigits() },


    ) {

    // The DateFormat objects are not copied, so a non-null time zone is written onto the very
    // instances passed in. With null, they keep the zone they already have.
    init {
        with(dateFormat) {
            timeZone?.let { this.timeZone = it }
        }

        with(timeFormat) {
            timeZone?.let { this.timeZone = it }
        }
    }

    // Wraps the nullable digit count in a supplier and hands the style ints on to the
    // DigitsSupplier overload, which resolves them through Localiser.
    @JvmOverloads
    constructor(
        locale: Locale,
        dateFormat: Int = DateFormat.MEDIUM,
        timeFormat: Int = DateFormat.SHORT,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: Int? = null,
    ) : this(
        locale,
        dateFormat,
        timeFormat,
        timeZone, defaultCountry, { timeDigitsOrOne(displayCurrency) }
    )

    @JvmOverloads
    constructor(
        locale: Locale,
        dateFormat: Int = DateFormat.MEDIUM,
        timeFormat: Int = DateFormat.SHORT,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: DigitsSupplier,
    ) : this(
        locale,
        Localiser.dateFormatFor(locale, dateFormat),
        Localiser.timeFormatFor(locale, timeFormat),
        timeZone, defaultCountry, displayCurrency
    )

    // Date and time may be any value Localiser.dateFormatFor and timeFormatFor accept.
    @JvmOverloads
    constructor(
        locale: Locale,
        date: Any,
        time: Any,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: Int? = null,
    ) : this(
        locale,
        Localiser.dateFormatFor(locale, date),
        Localiser.timeFormatFor(locale, time),
        timeZone, defaultCountry, { currencyDigitsOrOne(displayCurrency) }
    )

    // Patterns take the same path. A null displayCurrency gives a supplier of 1 and 2 gives 2, and
    // then the DigitsSupplier overload builds both formatters.
    @JvmOverloads
    constructor(
        locale: Locale,
        datePattern: String,
        timePattern: String? = null,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: Int? = null
    ) : this(
        locale,
        datePattern,
        timePattern,
        timeZone, defaultCountry, { stringDigitsOrOne(displayCurrency) }
    )

    // A null time pattern is passed on to Localiser.timeFormatFor as is.
    @JvmOverloads
    constructor(
        locale: Locale,
        datePattern: String,
        timePattern: String? = null,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: DigitsSupplier
    ) : this(
        locale,
        Localiser.dateFormatFor(locale, datePattern),
        Localiser.timeFormatFor(locale, timePattern),
        timeZone, defaultCountry, displayCurrency
    )

    // The given SimpleDateFormat objects reach the primary constructor unchanged, so these are the
    // objects that receive the time zone.
    @JvmOverloads
    constructor(
        locale: Locale,
        dateFormatter: SimpleDateFormat,
        timeFormatter: SimpleDateFormat,
        timeZone: TimeZone? = null,
        defaultCountry: String? = "dk",
        displayCurrency: Int? = null
    ) : this(
        locale,
        dateFormatter,
        timeFormatter,
        timeZone, defaultCountry, { dateDigitsOrOne(displayCurrency) }
    )

    /**
     * Gets currency digits.
     */
    val currencyDigits: Int
        get() = displayCurrency.digits()


    // These support destructuring in the primary constructor's parameter order, so val (locale,
    // date, time) = settings works.
    operator fun component1(): Locale {
        return locale
    }

    operator fun component2(): DateFormat {
        return dateFormat
    }

    operator fun component3(): DateFormat {
        return timeFormat
    }

    operator fun component4(): TimeZone? {
        return timeZone
    }

    operator fun component5(): String? {
        return defaultCountry
    }

    operator fun component6(): DigitsSupplier {
        return displayCurrency
    }

    // Builds through the primary constructor, so the copy shares the formatter objects with the
    // original. A new non-null timeZone is therefore set on the original's formatters as well.
    fun copy(
        locale: Locale = this.locale,
        dateFormat: DateFormat = this.dateFormat,
        timeFormat: DateFormat = this.timeFormat,
        timeZone: TimeZone? = this.timeZone,
        defaultCountry: String? = this.defaultCountry,
        displayCurrency: DigitsSupplier = this.displayCurrency
    ):
            FormatSettings {
        return FormatSettings(
            locale,
            dateFormat,
            timeFormat,
            timeZone,
            defaultCountry,
            displayCurrency
        )
    }

    override fun equals(other: Any?): Boolean {
        if (other is FormatSettings) {
            return when {
                other === this -> {
                    true
                }

                else -> {
                    // The suppliers are compared by calling digits() on both sides, so two
                    // different suppliers that return the same count are equal.
                    locale == other.locale && dateFormat == other.dateFormat && timeFormat == other.timeFormat && timeZone == other.timeZone && defaultCountry == other.defaultCountry && displayCurrency.digits() == other.displayCurrency.digits()
                }
            }
        } else {
            return false
        }
    }

    // Hashing only the locale stays consistent with equals, because equal settings always share a
    // locale.
    override fun hashCode(): Int {
        return locale.hashCode()
    }

    override fun toString(): String {
        return locale.toString()
    }

    // Fallback helpers for the digit suppliers. Each one returns its argument unchanged, or 1 when
    // the argument is null.
    companion object {

        fun fallbackDigits(): Int {
            return 1
        }

        fun dateDigitsOrOne(integer: Int?): Int {
            return integer ?: 1
        }

        fun timeDigitsOrOne(integer: Int?): Int {
            return integer ?: 1
        }

        fun stringDigitsOrOne(integer: Int?): Int {
            return integer ?: 1
        }

        fun currencyDigitsOrOne(integer: Int?): Int {
            return integer ?: 1
        }

    }


}
