package io.renbeza.client

import io.renbeza.client.domain.Amount
import java.util.Locale

/**
 * An [OutputType] that writes amounts for display in [locale], with the currency shown as [displayCurrency]
 * ([Amount.DISPLAY_CURRENCY_NONE], `_ISO_CODE` or `_SYMBOL`), and everything else as [delegate] does.
 */
class LocalisedOutputType<T>(val delegate: OutputType<T>, val locale: Locale, val displayCurrency: Int) : OutputType<T> {

    override val name: String get() = delegate.name

    /**
     * Only Amount values at the top level are converted. Nested Output values reach the delegate
     * unchanged.
     */
    override fun outputFrom(source: Any?, fields: Map<String, Any?>): T =
            delegate.outputFrom(source, fields.mapValues { (_, value) -> if (value is Amount) value.forDisplay(locale, displayCurrency) else value })

    override fun toString() = "$name[$locale]"

}
