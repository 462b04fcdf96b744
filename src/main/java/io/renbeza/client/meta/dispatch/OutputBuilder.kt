package io.renbeza.client.meta.dispatch

import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.component1
import io.renbeza.client.component2
import io.renbeza.client.delegate
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import io.renbeza.client.meta.formatting.AmountFormats
import java.text.DateFormat
import java.util.Currency
import java.util.Date
import java.util.TimeZone

internal abstract class OutputBuilder<T>(expected: OutputType<T>, val type: OutputType<T> = expected) {

    /*
     * state values
     * 0 1 2
     * | | \-- built
     * | \-- appended
     * \-- initial
     */
    var state = 0
    /**
     * Thread-safe lazy init is skipped here, and the format is created only for localised output
     * types, so non-localised builders get null.
     */
    private val dateFormatLazy = lazy(LazyThreadSafetyMode.NONE) {
        localisedType()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, it.locale) }
    }

    val dateFormat: DateFormat? get() = dateFormatLazy.value

    init {
        // sanity check expected output against builder type
        if (expected != type.delegate)
            // The builder type must delegate to the expected output type; a mismatch fails at
            // construction.
            throw illegalStateOf("$expected != $type")
    }

    private fun ensureNotBuilt() {
        if (state == 2) throw illegalStateOf("already built")
    }


    // Adds a new builder to given output and returns it.
    fun builder(output: IndexedOutput, alternate: Boolean = false, index: Int? = null): OutputBuilder<T> =
            copyBuilder().also {
                // The copy is registered with the output before it is returned to the caller.
                output.withIndex(it, alternate, index)
            }

    // Appends given value with given name.
    fun append(name: String, value: Any?, ifNull: Boolean = true, alternate: Boolean = false): OutputBuilder<T> = also {
        ensureNotBuilt()
        // State moves from 0 to 1 only when appendValue reports a value was added, so an ignored
        // null leaves the builder in its initial state.
        if (appendValue(name, value, ifNull, alternate) && state == 0)
            state = 1
    }

    // Appends given value if matching predicate.
    inline fun <V> append(name: String, value: V, ifNull: Boolean = true, alternate: Boolean = false, condition: (V) -> Boolean): OutputBuilder<T> = also {
        // The condition is checked before anything is appended, so a rejected value never reaches
        // the check on the built state.
        if (condition(value)) append(name, value, ifNull, alternate)
    }

    // Returns the built output; a builder can only be built once.
    fun build(): T {
        ensureNotBuilt()
        // The state is set before buildResult runs, so a second build fails even if the first one
        // threw.
        state = 2
        return buildResult()
    }

    // Returns a new builder based on this target.
    abstract fun copyBuilder(): OutputBuilder<T>

    // Appends given value.
    abstract fun appendValue(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean

    // Returns the built output.
    abstract fun buildResult(): T


    fun formatAmount(amount: Amount): String? = localisedType()?.let { (locale, style) -> AmountFormats.forAmount(amount, locale, style) }
    fun formatCountry(country: Country): String? = localisedType()?.let { (locale) -> country.forDisplayCountry(locale) }
    fun formatCurrency(currency: Currency): String? = localisedType()?.let { (locale) -> currency.getDisplayName(locale) }
    /**
     * DateFormat is not thread-safe, so each use of the shared format is synchronized on it.
     */
    fun formatDate(date: Date): String? = dateFormat?.let { synchronized(it) { it.format(date) } }
    fun formatTimeZone(timeZone: TimeZone): String? = localisedType()?.let { (locale) -> timeZone.getDisplayName(locale) }


    fun localisedType(): LocalisedOutputType<T>? = type as? LocalisedOutputType<T>

}
