package io.renbeza.client.meta.format2

import io.renbeza.client.meta.model.Table2
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Formatter
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow

/**
 * A localiser provides the necessary settings and handling of locale specific formatting.
 */
open class Localiser(val options: FormatSettings) {

    /**
     * Acquire the base locale used by this localiser.
     */
    val locale: Locale get() = options.locale

    /**
     * The DateFormat object used as the default way to format dates.
     */
    val dateFormat: DateFormat get() = options.dateFormat

    /**
     * The DateFormat object used as the default way to format clock times.
     */
    val timeFormat: DateFormat get() = options.timeFormat

    /**
     * The NumberFormat object used as the default way to format numbers.
     *
     * **Note**: this object is not thread-safe.
     */
    private val numberFormat: NumberFormat by lazy(LazyThreadSafetyMode.NONE) { NumberFormat.getNumberInstance(options.locale) }

    private val percentFormat: NumberFormat by lazy(LazyThreadSafetyMode.NONE) {
        NumberFormat.getPercentInstance(options.locale).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
    }

    val shortDate: Pattern2 by lazy(LazyThreadSafetyMode.NONE) { dateOf(locale, DateFormat.SHORT) }

    val mediumTime: Pattern2 by lazy(LazyThreadSafetyMode.NONE) { timeOf(locale, DateFormat.MEDIUM) }

    /**
     * Format the given [number] to text, using locale specific formatting.
     */
    open fun formatNumberText(number: Long): String {
        return synchronized(numberFormat) {
            numberFormat.format(number)
        }
    }

    private val formatCache = ConcurrentHashMap<Any, DateFormat>()

    /**
     * The pattern text of [dateFormat], if it can be determined.
     */
    val dateFormatPattern: String? by lazy(LazyThreadSafetyMode.NONE) { buildPatternText(dateFormat) }

    /**
     * The pattern text of [timeFormat], if it can be determined.
     */
    val timeFormatPattern: String? by lazy(LazyThreadSafetyMode.NONE) { buildPatternText(timeFormat) }

    /**
     * Resolve the specified [displayCurrency] , using the current options if that parameter is null.
     */
    fun resolveDisplayCurrency(displayCurrency: Int?) = displayCurrency ?: options.currencyDigits

    /**
     * Acquire the label for the given [currency] to show to users, considering the [options].
     */
    open fun currencyLabel(currency: Currency) = currencyLabel(currency, null)

    /**
     * Acquire the label for the given [currency] to show to users: 1 selects the currency code, 2 the symbol.
     */
    open fun currencyLabel(currency: Currency, displayCurrency: Int?): String? =
        when (resolveDisplayCurrency(displayCurrency)) {
            1 -> currency.currencyCode
            2 -> currency.getSymbol(localeWithCountry())
            else -> null
        }

    /**
     * Format the given percentage [value] (e.g. 12.5 for 12.5%) with two decimals, or an empty string for null.
     */
    open fun formatPercent(value: Double?): String {
        return if (value == null) "" else synchronized(percentFormat) {
            percentFormat.format(value / 100.0)
        }
    }

    open fun valueText(field: String, name: Any?): String? {
        return name?.toString()
    }

    open fun valueText2(field: String, value: Any?): String? {
        return value?.toString()
    }

    interface Timed {
        val time: Long

        /**
         * Acquire the optional format hint for the value.
         * @param localiser  the localiser to select a [DateFormat] value for, if there is no specific format hint
         * @return a format hint object
         */
        fun formatHint(localiser: Localiser): Any? = null
    }

    fun formatTime(time: Long) = formatTime(time, null)

    open fun formatTime(time: Long, hint: Any?) = formatTime(time, hint, dateFormat)

    fun formatTime(time: Long, hint: Any?, format: DateFormat): String {
        var formatter = format
        if (hint != null) {
            try {
                val key = hint to (format == options.dateFormat)
                var cached = formatCache[key]
                if (cached == null) {
                    cached = if (key.second)
                        dateFormatFor(options.locale, hint, options.timeZone)
                    else timeFormatFor(options.locale, hint, options.timeZone)
                    formatCache[key] = cached
                }
                formatter = cached
            } catch (t: Throwable) {
                // ignore invalid format pattern here
            }
        }
        synchronized(formatter) { return formatter.format(time) }
    }

    fun time(time: Long): String = this.time(time, null)

    open fun time(time: Long, format: Any? = null): String = formatTime(time, format, timeFormat)

    /**
     * Format the given [amount] as a string, see [formatCurrency].
     *
     * @param amount                  the amount to format
     */
    open fun formatAmount(amount: Amount2): String {
        return formatAmount(amount, null)
    }

    /**
     * Format the given [amount] as a string, see [formatCurrency].
     *
     * @param amount                  the amount to format
     * @param displayCurrencyOverride optional override for currency display
     */
    open fun formatAmount(amount: Amount2, displayCurrencyOverride: Int?): String {
        val displayCurrency = displayCurrencyOverride ?: amount.displayStyle(this)
        return formatCurrency(amount.value, amount.currency, displayCurrency)
    }

    open fun formatAmountCode(amount: Amount2): String? {
        return formatAmountCode(amount, null)
    }

    open fun formatAmountCode(amount: Amount2, displayCurrencyOverride: Int?): String? {
        val displayCurrency = displayCurrencyOverride ?: amount.displayStyle(this)
        return currencyLabel(amount.currency, displayCurrency)
    }

    open fun formatCurrency(monetaryValueInMinorUnit: Long, currency: Currency): String {
        return formatCurrency(monetaryValueInMinorUnit, currency, null)
    }

    /**
     * Format a monetary value given as the [monetaryValueInMinorUnit] number of minimal currency units
     * (e.g. cents if the currency were USD), using the standard currency display for the locale.
     *
     * @param currency           the currency to format in
     * @param displayCurrency    optional override for currency display
     */
    open fun formatCurrency(
        monetaryValueInMinorUnit: Long,
        currency: Currency,
        displayCurrency: Int?
    ): String {
        val locale = localeWithCountry()

        val defaultFractionDigits = currency.defaultFractionDigits
        val nf = NumberFormat.getCurrencyInstance(locale).apply { maximumFractionDigits = defaultFractionDigits }
        val currencyDisplay = resolveDisplayCurrency(displayCurrency)
        val currencyCodeOrSymbol = currencyLabel(currency, currencyDisplay) ?: ""
        val localeCurrency = Currency.getInstance(locale)
        val currencyCodeAndSymbol = localeCurrency?.getSymbol(locale) ?: currencyCodeOrSymbol

        val inUnits = monetaryValueInMinorUnit / 10.0.pow(defaultFractionDigits)
        var formatted = nf.format(inUnits)
            .replace('\u00A0', ' ') // non-breaking spaces become plain spaces

        if (currencyDisplay == 1 || currencyCodeAndSymbol != currencyCodeOrSymbol) {
            val replacement = if (currencyCodeOrSymbol.length > 1) " $currencyCodeOrSymbol " else currencyCodeOrSymbol
            formatted = formatted.replace(currencyCodeAndSymbol, replacement)
        }

        if (monetaryValueInMinorUnit < 0 && formatted.startsWith("(")) {
            formatted = formatted.replace(Regex(""), "(").replace(Regex(""), ")")
        }

        return formatted.replace(Regex(""), " ").trim()
    }

    /**
     * Obtain a copy of the current localiser, but with options changed based on a [Table2] object.
     *
     * If the [Table2] options are all the same as the current localiser object,
     * then the current localiser object is returned.
     *
     * @param template  the parameters for the settings, or null for the current localiser
     */
    fun withTemplate(template: Table2?): Localiser {
        if (template == null) return this

        val locale = template.locale
        val dateFormat = if (template.dateFormat == null) null else dateFormatFor(locale ?: options.locale, template.dateFormat, options.timeZone)
        val timeFormat = if (template.timeFormat == null) null else timeFormatFor(locale ?: options.locale, template.timeFormat, options.timeZone)

        val displayCurrency = template.displayCurrency?.digits()
        if ((locale == null || locale == options.locale) &&
            (dateFormat == null || dateFormat == options.dateFormat) &&
            (timeFormat == null || timeFormat == options.timeFormat) &&
            (displayCurrency == null || displayCurrency == options.currencyDigits)
        ) {
            return this // same configuration
        }

        val settings = FormatSettings(
            locale ?: options.locale,
            dateFormat ?: options.dateFormat,
            timeFormat ?: options.timeFormat,
            options.timeZone,
            options.defaultCountry,
            template.displayCurrency ?: options.displayCurrency
        )

        return withOptions(settings)
    }

    /**
     * Obtain a new localiser with the given [options] object.
     *
     * @param options  the options to use for formatting
     */
    open fun withOptions(options: FormatSettings): Localiser = Localiser(options)

    /**
     * Ensure the locale has a country, defaulting the region code to the global default.
     */
    fun localeWithCountry(locale: Locale = options.locale): Locale = if (locale.country.isNullOrBlank()) Locale(locale.language, defaultCountry()) else locale

    /**
     * Acquire the default country region code.
     */
    fun defaultCountry(): String {
        val defaultCode = Locale.getDefault().country
        return if (defaultCode.isNullOrBlank()) options.defaultCountry ?: defaultCode else defaultCode
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Localiser) return false
        if (other === this) return true

        return this.options == other.options
    }

    override fun hashCode(): Int = options.locale.hashCode()

    override fun toString(): String = options.locale.toString()

    fun newFormatter() = Formatter(options.locale)

    /**
     * A monetary value in minor units of a currency.
     */
    interface Amount2 {
        fun displayStyle(localiser: Localiser): Int? = null

        val currency: Currency

        val value: Long
    }

    /**
     * Describes the components of a date or time format: the calendar fields in display order, each with
     * its index in a sample text formatted with the [format], together with a symbol descriptor and the separators found.
     */
    data class Pattern2(
        val format: Any,
        val components: Map<Int, Pair<Int, Int>>,
        val descriptor: String,
        val dateSeparator: String?,
        val timeSeparator: String?
    ) : Iterable<Pair<Int, Int>> {

        @JvmOverloads
        fun componentForSymbol(symbol: Char, includeNonPresent: Boolean = true): Pair<Int, Int>? {
            return when (symbol) {
                'Y', 'y' -> componentForField(Calendar.YEAR, includeNonPresent)
                'M', 'm' -> componentForField(Calendar.MONTH, includeNonPresent)
                'D', 'd' -> componentForField(Calendar.DAY_OF_MONTH, includeNonPresent)
                'H', 'h' -> componentForField(Calendar.HOUR_OF_DAY, includeNonPresent)
                'N', 'n' -> componentForField(Calendar.MINUTE, includeNonPresent)
                'S', 's' -> componentForField(Calendar.SECOND, includeNonPresent)
                else -> null
            }
        }

        /**
         * Acquire the component of the given calendar [field]: the field and its index in the sample text.
         *
         * Returns null if the [field] is unknown, or if it is not present and [includeNonPresent] is false.
         */
        @JvmOverloads
        fun componentForField(field: Int, includeNonPresent: Boolean = true): Pair<Int, Int>? {
            val pair = components[field]
            return pair?.let { if (includeNonPresent || it.second >= 0) pair else null }
        }

        @JvmOverloads
        fun datePattern(descriptor: String? = null, separator: String? = null, yearSeparator: String? = null): String {
            val _descriptor = descriptor ?: ""
            var currentSeparator = separator ?: dateSeparator ?: "."
            var result = ""

            for (field in this) {
                val idx = field.first
                val ord = field.second
                if (ord < 0) continue

                val pattern = when (idx) {
                    Calendar.MONTH -> when {
                        _descriptor.contains("") || _descriptor.contains("") -> ""
                        !_descriptor.contains("") && (_descriptor.contains("") || !this.descriptor.contains("")) -> "MMM"
                        else -> "MM"
                    }
                    Calendar.DAY_OF_MONTH -> if (_descriptor.contains("") || _descriptor.contains("")) "" else "dd"
                    Calendar.YEAR -> {
                        if (yearSeparator != null) currentSeparator = yearSeparator
                        when {
                            _descriptor.contains("") || _descriptor.contains("") -> ""
                            !_descriptor.contains("") && (_descriptor.contains("") || !this.descriptor.contains("")) -> "yy"
                            else -> "yyyy"
                        }
                    }
                    else -> ""
                }
                if (pattern.isNotEmpty() && result.isNotEmpty()) {
                    result += currentSeparator
                    // a year separator only applies once
                    currentSeparator = separator ?: dateSeparator ?: "."
                }
                result += pattern
            }

            return result
        }

        @JvmOverloads
        fun timeText(descriptor: String? = null, separator: String? = null): String {
            val _descriptor = descriptor ?: ""
            val separator = separator ?: timeSeparator ?: ":"
            var result = ""

            for (field in this) {
                if (field.second < 0) continue

                val pattern = when (field.first) {
                    Calendar.HOUR_OF_DAY -> when {
                        _descriptor.contains("") || _descriptor.contains("") -> ""
                        !_descriptor.contains("") && (_descriptor.contains("") || !this.descriptor.contains("")) -> "hh"
                        else -> "HH"
                    }
                    Calendar.MINUTE -> if (_descriptor.contains("") || _descriptor.contains("")) "" else "mm"
                    Calendar.SECOND -> if (_descriptor.contains("") || _descriptor.contains("")) "" else "ss"
                    else -> ""
                }
                if (pattern.isNotEmpty() && result.isNotEmpty()) result += separator
                result += pattern
            }

            return if (result.contains("hh")) result + "" else result
        }

        @JvmOverloads
        fun dateTimePattern(descriptor: String? = null, dateSeparator: String? = null, yearSeparator: String? = null, timeSeparator: String? = null, dateTimeSeparator: String? = ", "): String {
            val datePart = datePattern(descriptor, dateSeparator, yearSeparator)
            val timePart = timeText(descriptor, timeSeparator)
            return if (datePart.isNotEmpty()) {
                if (timePart.isEmpty()) datePart
                else if (components.values.firstOrNull { it.second >= 0 }?.first == Calendar.DAY_OF_MONTH) "$datePart$dateTimeSeparator$timePart"
                else if (components.values.firstOrNull { it.second >= 0 }?.first == Calendar.MONTH) "$datePart$dateTimeSeparator$timePart"
                else if (components.values.firstOrNull { it.second >= 0 }?.first == Calendar.YEAR) "$datePart$dateTimeSeparator$timePart"
                else "$timePart$dateTimeSeparator$datePart"
            } else if (timePart.isEmpty()) "" else timePart
        }

        override fun iterator() = components.values.iterator()

        override fun hashCode() = (((format.hashCode() * 31 + components.hashCode()) * 31 + descriptor.hashCode()) * 31 + dateSeparator.hashCode()) * 31 + timeSeparator.hashCode()

        override fun equals(other: Any?) = this === other ||
                other is Pattern2 &&
                format == other.format &&
                components == other.components &&
                descriptor == other.descriptor &&
                dateSeparator == other.dateSeparator &&
                timeSeparator == other.timeSeparator

        override fun toString(): String {
            return "$format=$descriptor"
        }
    }

    companion object {
        /**
         * The global cache of localisers, to be able to compare the localisers with the == operator.
         */
        private val cache = ConcurrentHashMap<FormatSettings, Localiser>()

        @JvmStatic
        @JvmOverloads
        fun timeOf(locale: Locale, timeFormatOrPattern: Any = DateFormat.MEDIUM, timeZone: TimeZone? = null, includeNonPresent: Boolean = true): Pattern2 {
            return buildPattern(false, locale, timeFormatOrPattern, timeZone, includeNonPresent)
        }

        @JvmStatic
        @JvmOverloads
        fun dateOf(locale: Locale, dateFormatOrPattern: Any = DateFormat.SHORT, timeZone: TimeZone? = null, includeNonPresent: Boolean = true): Pattern2 {
            return buildPattern(true, locale, dateFormatOrPattern, timeZone, includeNonPresent)
        }

        // sample moment with a distinct value in every field, to locate the fields in formatted text
        private val calendar: GregorianCalendar by lazy(LazyThreadSafetyMode.NONE) {
            GregorianCalendar(3344, Calendar.NOVEMBER, 15, 22, 55, 0)
        }

        @JvmStatic
        fun clearCache() {
            cache.clear()
        }

        @JvmStatic
        fun localiserOf(options: FormatSettings): Localiser {
            return localiserOf(options) { _, localiser -> localiser ?: Localiser(options) }
        }

        @JvmStatic
        fun localiserOf(options: FormatSettings, factory: LocaliserFactory): Localiser {
            val localiser = factory.create(options, cache[options])
            cache[options] = localiser
            return localiser
        }

        /**
         * Acquire a localiser with default options for a specific locale.
         *
         * All localisers for a given Locale, not based on options other than the current locale,
         * will be reference-equal as long as the cache is not cleared.
         *
         * @param locale  the locale
         */
        @JvmStatic
        fun localiserFor(locale: Locale) = localiserOf(FormatSettings(locale))

        @JvmStatic
        @JvmOverloads
        fun dateFormatFor(locale: Locale, dateFormatOrPattern: Any?, timeZone: TimeZone? = null): DateFormat {
            val format = if (dateFormatOrPattern == null) null else try { when (dateFormatOrPattern) {
                is DateFormat -> SimpleDateFormat(buildPatternText(dateFormatOrPattern), locale)
                is Int -> DateFormat.getDateInstance(dateFormatOrPattern, locale)
                is String -> try {
                    if (dateFormatOrPattern.startsWith("custom"))
                        parseCustomDate(locale, dateFormatOrPattern, timeZone)?.run { SimpleDateFormat(this, locale) }
                            ?: DateFormat.getDateInstance(parseStyle(dateFormatOrPattern), locale)
                    else DateFormat.getDateInstance(parseStyle(dateFormatOrPattern), locale)
                } catch (e: Exception) {
                    SimpleDateFormat(dateFormatOrPattern, locale) // not a style, use the text as a pattern
                }
                else -> SimpleDateFormat(dateFormatOrPattern.toString(), locale)
            } } catch (t: Throwable) { null }
            return format?.apply { if (timeZone != null) this.timeZone = timeZone }
                ?: DateFormat.getDateInstance(DateFormat.MEDIUM, locale).apply { if (timeZone != null) this.timeZone = timeZone }
        }

        @JvmStatic
        @JvmOverloads
        fun timeFormatFor(locale: Locale, timeFormatOrPattern: Any?, timeZone: TimeZone? = null): DateFormat {
            val format = if (timeFormatOrPattern == null) null else try { when (timeFormatOrPattern) {
                is DateFormat -> SimpleDateFormat(buildPatternText(timeFormatOrPattern), locale)
                is Int -> DateFormat.getTimeInstance(timeFormatOrPattern, locale)
                is String -> try {
                    if (timeFormatOrPattern.startsWith("custom"))
                        parseCustomTime(locale, timeFormatOrPattern, timeZone)?.run { SimpleDateFormat(this, locale) }
                            ?: DateFormat.getTimeInstance(parseStyle(timeFormatOrPattern), locale)
                    else DateFormat.getTimeInstance(parseStyle(timeFormatOrPattern), locale)
                } catch (e: Exception) {
                    SimpleDateFormat(timeFormatOrPattern, locale) // not a style, use the text as a pattern
                }
                else -> SimpleDateFormat(timeFormatOrPattern.toString(), locale)
            } } catch (t: Throwable) { null }
            return format?.apply { if (timeZone != null) this.timeZone = timeZone }
                ?: DateFormat.getTimeInstance(DateFormat.SHORT, locale).apply { if (timeZone != null) this.timeZone = timeZone }
        }

        private fun parseStyle(value: String) = when(value.lowercase(Locale.US)) {
            "full" -> DateFormat.FULL
            "long" -> DateFormat.LONG
            "medium", "default" -> DateFormat.MEDIUM
            "short" -> DateFormat.SHORT
            else -> Integer.parseInt(value, 10)
        }

        /**
         * Map a [DateFormat] style to the [Calendar] display name style used for month names.
         *
         * @param style     the date format style value, see the [DateFormat] `FULL`, `LONG`, `MEDIUM` and `SHORT` constants
         * @return [Calendar.SHORT] for short and medium styles, [Calendar.LONG] for full and long styles, or null
         */
        private fun styleOf(style: Any?) = (style as? Int)?.let { if (it == DateFormat.SHORT || it == DateFormat.MEDIUM) Calendar.SHORT else if (it == DateFormat.FULL || it == DateFormat.LONG) Calendar.LONG else null }

        fun buildPatternText(format: Any?) = ((format as? SimpleDateFormat)?.toPattern() ?: format as? String ?: format as? Int)?.toString()

        /**
         * Parse a date pattern text starting with `custom`, optionally followed by a style and settings.
         *
         * Return null if the string does not start with `custom`, otherwise a usable date pattern.
         *
         * @see [SimpleDateFormat]
         */
        private fun parseCustomDate(locale: Locale, custom: String, timeZone: TimeZone?): String? {
            if (!custom.startsWith("custom")) return null

            val formatStart = custom.indexOf(':')
            val formatEnd = if (formatStart == -1) custom.length else formatStart
            val style = if (formatEnd < 7) DateFormat.SHORT else parseStyle(custom.substring(7, formatEnd))
            val config = parseCustomMap(custom, formatStart)

            return dateOf(locale, style, timeZone)
                .datePattern(config[""], config[""], config[""])
        }

        /**
         * Parse a time pattern text starting with `custom`, optionally followed by a style and settings.
         *
         * Return null if the string does not start with `custom`, otherwise a usable time pattern.
         */
        private fun parseCustomTime(locale: Locale, custom: String, timeZone: TimeZone?): String? {
            if (!custom.startsWith("custom")) return null

            val formatStart = custom.indexOf(':')
            val formatEnd = if (formatStart == -1) custom.length else formatStart
            val style = if (formatEnd >= 7) parseStyle(custom.substring(7, formatEnd)) else DateFormat.MEDIUM
            val config = parseCustomMap(custom, formatStart)

            return timeOf(locale, style, timeZone)
                .timeText(config[""], config[""])
        }

        private fun parseCustomMap(custom: String, formatIndex: Int): Map<String, String> {
            if (formatIndex == -1) return mapOf()

            val list = custom.substring(formatIndex + 1).split(*charArrayOf())
                .associate { it.split(*charArrayOf(), limit = 2).let { assoc -> assoc[0] to assoc[1] } }
            return list
        }

        private fun buildPattern(date: Boolean, locale: Locale, formatOrPattern: Any, timeZone: TimeZone?, includeNonPresent: Boolean): Pattern2 {
            val format = if (date) dateFormatFor(locale, formatOrPattern, timeZone) else timeFormatFor(locale, formatOrPattern, timeZone)
            format.timeZone = calendar.timeZone // the sample's fields are set in the calendar's zone
            val dateText = synchronized(format) { format.format(calendar.timeInMillis) } // ensure thread safety of format
            val monthName = styleOf(formatOrPattern)?.let { try { calendar.getDisplayName(Calendar.MONTH, it, locale) } catch (e: Exception) { null } }

            // locate each field of the sample moment in the text; missing fields get distinct negative indices
            var yearSymbol = 'Y'
            var yearIndex = dateText.indexOf("3344")
            if (yearIndex == -1) {
                yearIndex = dateText.indexOf("44")
                if (yearIndex != -1) yearSymbol = 'y'
            }

            var monthSymbol = 'M'
            var monthIndex = dateText.indexOf("11")
            if (monthIndex == -1) {
                monthIndex = if (monthName != null) dateText.indexOf(monthName) else -1
                if (monthIndex != -1) monthSymbol = 'm' else monthIndex = -2
            }

            val dayIndex = dateText.indexOf("15").let { if (it == -1) -3 else it }

            var hourSymbol = 'H'
            var hourIndex = dateText.indexOf("22")
            if (hourIndex == -1) {
                hourIndex = dateText.indexOf("10")
                if (hourIndex == -1) hourIndex = -4 else hourSymbol = 'h'
            }

            val minuteIndex = dateText.indexOf("55").let { if (it == -1) -5 else it }
            val secondIndex = dateText.indexOf("00").let { if (it == -1) -6 else it }

            val components = listOf(
                Calendar.DAY_OF_MONTH to dayIndex,
                Calendar.MONTH to monthIndex,
                Calendar.YEAR to yearIndex,
                Calendar.HOUR_OF_DAY to hourIndex,
                Calendar.MINUTE to minuteIndex,
                Calendar.SECOND to secondIndex
            ).filter { includeNonPresent || it.second >= 0 }
                .sortedBy { it.second }
                .associateBy { it.first }

            var descriptor = ""
            for ((field, index) in components.values) {
                if (index >= 0) {
                    descriptor += when (field) {
                        Calendar.YEAR -> yearSymbol
                        Calendar.MONTH -> monthSymbol
                        Calendar.DAY_OF_MONTH -> ""
                        Calendar.HOUR_OF_DAY -> hourSymbol
                        Calendar.MINUTE -> ""
                        Calendar.SECOND -> ""
                        else -> ""
                    }
                }
            }

            val day = components[Calendar.DAY_OF_MONTH]?.takeIf { it.second >= 0 }?.second
            val month = components[Calendar.MONTH]?.takeIf { it.second >= 0 }?.second
            val hour = components[Calendar.HOUR_OF_DAY]?.takeIf { it.second >= 0 }?.second
            val minute = components[Calendar.MINUTE]?.takeIf { it.second >= 0 }?.second

            // the separators are the text between the two digit day and month, and hour and minute
            val dateSeparator = if (day != null && month != null) {
                if (day < month) dateText.substring(day + 2, month)
                else if (monthSymbol == 'm' && monthName != null) dateText.substring(month + monthName.length, day)
                else dateText.substring(month + 2, day)
            } else null

            val timeSeparator = if (hour != null && minute != null) {
                if (hour < minute) dateText.substring(hour + 2, minute)
                else dateText.substring(minute + 2, hour)
            } else null

            return Pattern2(
                format = formatOrPattern,
                components = components,
                descriptor = descriptor,
                dateSeparator = dateSeparator,
                timeSeparator = timeSeparator,
            )
        }
    }

}
