/*
 * Turns Output values and collections into bundle, CSV, JSON, JSON-object or short-string form.
 * Each converter wraps a base OutputType in a LocalisedOutputType that carries a locale and a
 * display currency, and passes it with an optional index to toOutput. A country code is resolved
 * to a Locale through Country.Countries. A collection that is itself an Output renders itself; any
 * other collection renders each element in turn and joins the results.
 */
@file:JvmName("OutputUtil")

package io.renbeza.client

import android.os.PersistableBundle
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import java.util.Locale
import org.json.JSONObject

/**
 * Lets a localised type be destructured, as in val (locale, currency) = type.
 */
operator fun LocalisedOutputType<*>.component1() = locale
operator fun LocalisedOutputType<*>.component2() = displayCurrency

/**
 * Unwraps nested localised wrappers recursively and returns the innermost non-localised type, or
 * this if it is not localised.
 */
@Suppress("UNCHECKED_CAST")
fun <T> OutputType<T>.delegate(): OutputType<T> =
    if (this is LocalisedOutputType<*>) delegate.delegate() as OutputType<T> else this

@JvmOverloads
fun <T> OutputType<T>.localised(countryCode: Any?, displayCurrency: Int? = null): OutputType<T> {
    val locale = (countryCode as? Locale) ?: countryCode?.let { Country.Countries[it] }?.locale()
    return localised(locale, displayCurrency)
}

@JvmOverloads
@Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
fun <T> OutputType<T>.localised(
    locale: Locale?,
    displayCurrency: Int? = null
): OutputType<T> {
    return if (locale == null) this else {
        val localised = this as? LocalisedOutputType<T>
        // A missing display currency counts as DISPLAY_CURRENCY_ISO_CODE, so omitting it and
        // passing that value give the same result.
        val displayCurrency = displayCurrency ?: Amount.DISPLAY_CURRENCY_ISO_CODE
        val delegate = localised?.delegate()
        // The new wrapper always wraps the innermost base type, so localising an already localised
        // type replaces its locale and currency instead of stacking wrappers.
        if (localised != null && delegate == this && localised.locale == locale && localised.displayCurrency == displayCurrency) this else LocalisedOutputType(delegate ?: this, locale, displayCurrency)
    }
}

@JvmOverloads
fun Output?.toBundle(
    countryCode: Any? = null, displayCurrency: Int? = null, index: Int? = null
): PersistableBundle? = this?.toOutput(OutputTypes.BUNDLE.localised(countryCode, displayCurrency), index)

@JvmOverloads
fun Output?.toCsv(
    countryCode: Any? = null, displayCurrency: Int? = null, index: Int? = null
): String? = this?.toOutput(OutputTypes.CSV.localised(countryCode, displayCurrency), index)

@JvmOverloads
fun <O : Output> Collection<O>.toCsv(
    countryCode: Any? = null, displayCurrency: Int? = null
): String {
    val type = OutputTypes.CSV.localised(countryCode, displayCurrency)
    // Element outputs are separated by newlines, with one added only before indices above 0. For
    // example, elements rendering "a" and "b" give "a\nb", and an empty collection gives "".
    return (if (this is Output) toOutput(type) else StringBuilder().apply { toOutput(type) { e, i -> if (i > 0) append('\n'); append(e) } }).toString()
}

@JvmOverloads
fun Output?.toJson(
    countryCode: Any? = null, displayCurrency: Int? = null, index: Int? = null
): String? = this?.toOutput(OutputTypes.JSON.localised(countryCode, displayCurrency), index)

@JvmOverloads
fun <O : Output> Collection<O>.toJson(
    countryCode: Any? = null, displayCurrency: Int? = null
): String {
    val type = OutputTypes.JSON.localised(countryCode, displayCurrency)
    // Elements are joined with commas inside brackets. For example, "{}" and "{}" give "[{},{}]",
    // and an empty collection gives "[]".
    return (if (this is Output) toOutput(type) else StringBuilder("[").apply { toOutput(type) { e, i -> if (i > 0) append(','); append(e) } }.append(']')).toString()
}

/** Passes each element's output to [callback], unless this collection is itself an [Output] producing one. */
fun <O : Output, T> Collection<O>.toOutput(
    type: OutputType<out T>, countryCode: Any? = null, displayCurrency: Int? = null, callback: OutputCallback<in T>
): OutputType<out T> {
    val output = type.localised(countryCode, displayCurrency)
    // The collection falls back to per-element output when it is not an Output or its own output
    // is null. Each element receives its position as the index.
    if (this !is Output || toOutput(output) == null) forEachIndexed { i, o -> callback.invoke(o.toOutput(output, i), i) }
    return output
}

@JvmOverloads
fun Output?.toJsonObject(
    countryCode: Any? = null, displayCurrency: Int? = null, index: Int? = null
): JSONObject? = this?.toOutput(OutputTypes.JSON_OBJECT.localised(countryCode, displayCurrency), index)

/**
 * Uses the plain SHORT_STRING type, with no locale or currency.
 */
fun Output?.toShortString(): String? = this?.toOutput(OutputTypes.SHORT_STRING)
