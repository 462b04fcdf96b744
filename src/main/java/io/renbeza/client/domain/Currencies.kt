package io.renbeza.client.domain

import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Currencies can convert a reference (code, numeric code, country, locale, currency and so on) into a [Currency].
 * The [of] methods throw if the reference cannot be resolved, the [get] methods return null instead.
 */
object Currencies {

    /**
     * Throws only when the reference is unresolved and the provider also yields nothing.
     */
    @JvmStatic fun of(code: Any?, currency: DefaultCurrency): Currency = get(code, currency) ?: fail(code)

    @JvmStatic fun of(code: Any?, currency: Currency): Currency = of(code, DefaultCurrency { currency })

    /**
     * Resolve the currency by the given reference.
     *
     * @throws IllegalArgumentException if unable to resolve [code].
     */
    @JvmStatic fun of(code: Any?): Currency = of(code, DefaultCurrency { fail(code) })

    @JvmStatic fun of(alpha: String): Currency = get(alpha) ?: fail(alpha)

    @JvmStatic fun of(numeric: Int): Currency = get(numeric) ?: fail(numeric)

    /**
     * Get the default currency for the default locale, if any.
     */
    @JvmStatic fun defaultCurrency(): Currency? = get(Locale.getDefault())

    /**
     * Get the default currency, or the currency of the given [fallback] if no currency was found for the default locale.
     */
    @JvmStatic fun defaultCurrency(fallback: Any?): Currency = defaultCurrency() ?: of(fallback)

    /**
     * Get currency by its ISO 4217 numeric code, returns null if unable to resolve it.
     */
    @JvmStatic fun get(numeric: Int): Currency? = byNumericCode[numeric] ?: try {
        // ICU fallback for codes not yet cached. It looks for a currency with the same numeric
        // code that is in use on today's date. Only hits are cached, so a miss rescans the list on
        // every call.
        android.icu.util.Currency.getAvailableCurrencies().find { it.numericCode == numeric && android.icu.util.Currency.isAvailable(it.currencyCode, today, today) }?.let { java.util.Currency.getInstance(it.currencyCode).also { value -> byNumericCode[numeric] = value } }
    } catch (t: Throwable) {
        // Any Throwable from the ICU path counts as unknown, including ICU classes being
        // unavailable at runtime.
        null
    }

    /**
     * Holds only successful numeric lookups. It is concurrent because get(Int) may run on several
     * threads.
     */
    @JvmStatic private val byNumericCode = ConcurrentHashMap<Int, java.util.Currency>()

    /**
     * Resolve a reference, can be a currency (returns the reference), code, numeric code, locale, country or icu currency.
     * If the reference cannot be resolved, null will be returned unless the [currency] is set (to provide a default currency).
     *
     * @param currency provider of the currency to use for unknown references.
     * @see of
     */
    @JvmStatic operator fun get(code: Any?, currency: DefaultCurrency? = null): Currency? = (when (code) {
        is java.util.Currency -> code
        is CharSequence -> if (!code.digitsOnly()) get(code.toString()) else try { get(code.toString().toInt()) } catch (e: Throwable) { null }
        is Number -> get(code.toInt())
        is Locale -> try { java.util.Currency.getInstance(code) } catch (e: Throwable) { null }
        is Country -> get(code.locale())
        is android.icu.util.Currency -> try { get(code.currencyCode) } catch (e: Throwable) { null }
        else -> null
    }) ?: currency?.invoke()

    /**
     * Resolve a reference, can be a currency (returns the reference), code, numeric code, locale, country or icu currency.
     * If the reference cannot be resolved, the given [currency] is returned.
     *
     * @param currency currency to use for unknown references.
     * @see of
     */
    @JvmStatic operator fun get(code: Any?, currency: Currency): Currency? = get(code, DefaultCurrency { currency })

    /**
     * Get the alpha-3 currency (e.g. NOK).
     */
    @JvmStatic fun get(alpha: String): Currency? = when {
        // Only three-character codes are looked up; any other length is null without calling
        // Currency.
        alpha.length != 3 -> null
        else -> try {
            // Locale.US keeps case mapping independent of the default locale, so "nok" resolves
            // like "NOK".
            java.util.Currency.getInstance(alpha.uppercase(Locale.US))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The message is "!" followed by the unresolved reference, which may be null.
     */
    @JvmStatic private fun fail(o: Any?): Nothing = throw IllegalArgumentException("!$o")

    /**
     * Captured once, when the object initialises. The ICU availability check uses this date for
     * the rest of the process.
     */
    @JvmStatic private val today = Date()

}
