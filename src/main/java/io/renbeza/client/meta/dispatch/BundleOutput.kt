/*
 * Serialises values into a PersistableBundle through a BundleEditor. Known domain and platform
 * types are flattened into dotted sub-keys, and collections, arrays and maps become child bundles
 * keyed by index or key string. OutputBuilder calls appendValue, which calls putWithRetry, which
 * calls the recursive putObject. putObject calls itself for nested parts and hands iterables to
 * putIterable, which calls back into putObject for each element. Every write made by one instance
 * goes into the single bundle held by writer, and buildResult returns that bundle.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tip
import io.renbeza.client.meta.bundle.BundleEditor
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.terminal.LoyaltyTokenData
import io.renbeza.client.meta.terminal.ReceiptTokenData
import io.renbeza.client.meta.terminal.SimpleAcquirer
import io.renbeza.client.meta.util.Named
import io.renbeza.client.meta.util.ServerTimestamp
import java.util.ConcurrentModificationException
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Outputs values to a [PersistableBundle].
 *
 * @param type the output type, forwarded to nested outputs
 * @param bundle the bundle to append to, or `null` for a new [PersistableBundle]
 */
class BundleOutput(type: OutputType<PersistableBundle> = OutputTypes.BUNDLE, bundle: PersistableBundle? = null) : OutputBuilder<PersistableBundle>(OutputTypes.BUNDLE, type) {

    /**
     * The writer used to write to the result bundle.
     */
    val writer: BundleEditor<PersistableBundle>

    /**
     * When the caller passes a bundle, new values are added to it alongside any keys it already
     * holds; otherwise writing starts from an empty PersistableBundle.
     */
    init {
        writer = BundleEditor(bundle ?: PersistableBundle())
    }

    /**
     * Returns whether the bundle's entry count changed across the put. This is true when at least
     * one new key appeared, and false when the value was null and skipped or only overwrote
     * existing keys.
     */
    fun putWithRetry(name: String, value: Any?, ifNull: Boolean, alternate: Boolean, retry: Boolean): Boolean {
        val size = writer.bundle.size()
        try {
            putObject(writer, name, value, ifNull, alternate)
        } catch (e: ConcurrentModificationException) {
            // The first ConcurrentModificationException repeats the whole put once with retry set
            // to true; if that repeat throws again, the exception reaches the caller.
            if (!retry) {
                putWithRetry(name, value, ifNull, alternate, true)
            } else {
                throw e
            }
        }
        // Example: a bundle with 3 keys that gains a new key "a" reports 4 != 3, so true. Putting
        // "a" again leaves 4, so false. A Country under a new name adds several keys at once and
        // still just reports true.
        return size != writer.bundle.size()
    }

    /**
     * Collects the elements into a separate child bundle whose keys are the element positions as
     * strings, then stores that child under name.
     */
    fun putIterable(editor: BundleEditor<PersistableBundle>, name: String, value: Iterable<*>, ifNull: Boolean, alternate: Boolean) {
        val ed = BundleEditor<PersistableBundle>()
        // Elements are written with ifNull left false, so null elements leave gaps: [x, null, y]
        // yields keys "0" and "2" only.
        value.forEachIndexed { i, v -> putObject(ed, i.toString(), v, alternate = alternate) }
        val v = ed.build()
        // An empty child bundle is replaced by null unless ifNull is set, so empty and all-null
        // iterables are not stored as empty bundles.
        editor.put(name, if (ifNull || !v.isEmpty) v else null)
    }

    /**
     * Dispatches on the runtime type, and the first matching branch wins. For example, a
     * Collection that is also Named is written as its name only, because Named is tested before
     * Collection. Composite types expand into "name.field" keys, recursing for nested parts.
     */
    fun putObject(editor: BundleEditor<PersistableBundle>, name: String, value: Any?, ifNull: Boolean = false, alternate: Boolean = false, index: Int? = null) {
        if (value == null) {
            if (ifNull) editor.put(name, "null")
        } else if (value is IndexedOutput) { // before iterable
            // The nested output is built with the same alternate flag and index, and its result is
            // stored as a single value under name.
            val output = appendNested(value, alternate, index)
            editor.put(name, output.build())
        } else if (value is OutputBuilder<*>) {
            // The builder's result goes back through this same dispatch, so it is written like any
            // other value of that result type.
            putObject(editor, name, value.build(), ifNull, alternate, index)
        } else if (value is Output) {
            editor.put(name, value.toOutput(type, alternate, index))
        } else if (value is Throwable) {
            editor.put(name, value.toString())

        } else if (value is Country) {
            editor.put("$name.alpha2", value.alpha2)
            editor.put("$name.alpha3", value.alpha3)
            editor.put("$name.numeric", value.numeric)
            putObject(editor, "$name.language", value.language)
            // The display key is written only when the formatter returns a non-null text; the
            // other keys are always written.
            formatCountry(value)?.also { editor.put("$name.display", it) }
            return
        } else if (value is Currency) {
            editor.put("$name.code", value.currencyCode)
            editor.put("$name.numeric", value.numericCode)
            formatCurrency(value)?.also { editor.put("$name.display", it) }
            return
        } else if (value is Date) {
            // Three forms of the same instant are stored: epoch milliseconds, text from
            // ServerTimestamp.FORMATTER, and Date.toString, which uses the JVM default time zone.
            editor.put("$name.time", value.time)
            editor.put("$name.timeUtc", ServerTimestamp.FORMATTER.format(value))
            editor.put("$name.timeLocal", value.toString())
            formatDate(value)?.also { editor.put("$name.display", it) }
            return
        } else if (value is TimeZone) {
            editor.put("$name.id", value.id)
            editor.put("$name.observesDaylightTime", value.observesDaylightTime())
            formatTimeZone(value)?.also { editor.put("$name.display", it) }
            return
        } else if (value is Amount) {
            // Example: an Amount under "price" writes "price.value" (the minor units),
            // "price.currency.code" and "price.currency.numeric" through the Currency branch, plus
            // "price.currency.display" and "price.display" when formatted.
            editor.put("$name.value", value.minor)
            putObject(editor, "$name.currency", value.currency)
            formatAmount(value)?.also { editor.put("$name.display", it) }
            return
        } else if (value is Tip) {
            putObject(editor, "$name.amount", value.amount)
            editor.put("$name.employeeReference", value.employeeReference)
            return
        } else if (value is SimpleAcquirer) {
            editor.put("$name.processor", value.processor)
            editor.put("$name.name", value.name)
            editor.put("$name.acquirerTerminalId", ClientUtil.nullIfNotAvailable(value.acquirerTerminalId))
            editor.put("$name.acquirerStoreId", ClientUtil.nullIfNotAvailable(value.acquirerStoreId))
            editor.put("$name.id", ClientUtil.nullIfNotAvailable(value.id))
            return
        } else if (value is LoyaltyPolicy) {
            editor.put("$name.supported", value.supported)

        } else if (value is RefundPolicy) {
            editor.put("$name.linked", value.linked)

        } else if (value is CancellationPolicy) {
            editor.put("$name.latest", value.latest)
            editor.put("$name.interval", value.interval)
            putObject(editor, "$name.deadline", value.deadline)
            return
        } else if (value is CancellationPolicy.Deadline) {
            editor.put("$name.hour", value.hour)
            editor.put("$name.minute", value.minute)
            return
        } else if (value is PaymentServiceProvider) {
            editor.put("$name.id", value.id)
            editor.put("$name.name", value.name)
            return
        } else if (value is ChunkView<*>) {
            editor.put("$name.chunk", value.chunk)
            editor.put("$name.start", value.start)
            editor.put("$name.end", value.end)
            editor.put("$name.last", value.last)
            editor.put("$name.capped", value.capped)
            return
        } else if (value is ThreadInfo) {
            editor.put("$name.id", value.id)
            editor.put("$name.name", value.name)
            // These flags are written only when true, so a missing key means false.
            if (value.unexpected) editor.put("$name.unexpected", true)
            if (value.main) editor.put("$name.main", true)
            return
        } else if (value is Locale) {
            editor.put("$name.country", value.country)
            editor.put("$name.language", value.language)
            return
        } else if (value is FieldValues.FieldValue) {
            editor.put("$name.name", value.localisedName)
            editor.put("$name.value", value.localisedValue)
            return
        } else if (value is LoyaltyTokenData) {
            editor.put("$name.token", value.token)
            editor.put("$name.partialPan", value.partialPan)
            putObject(editor, "$name.scheme", value.scheme)
            putObject(editor, "$name.aid", value.aid)
            return
        } else if (value is ReceiptTokenData) {
            editor.put("$name.token", value.token)
            putObject(editor, "$name.scheme", value.scheme)
            return
        } else if (value is CardToken) {
            editor.put("$name.token", value.token)
            putObject(editor, "$name.paymentServiceProvider", value.provider)
            return
        } else if (value is Scheme) {
            editor.put("$name.id", value.id)
            editor.put("$name.name", value.name)
            return
        } else if (value is ServerTimestamp) {
            // Each long time is wrapped in a Date so that it expands through the Date branch, for
            // example into "ts.server.time" and "ts.server.timeUtc".
            putObject(editor, "$name.server", Date(value.serverTime))
            putObject(editor, "$name.device", Date(value.deviceTime))
            putObject(editor, "$name.estimated", Date(value.toServerTime()))
            putObject(editor, "$name.timeZone", value.timeZone)
            editor.put("$name.skew", value.skew())
            return
        } else if (value is RenbezaTargetApp) {
            editor.put("$name.packageName", value.packageName)
            editor.put("$name.name", value.name)
            editor.put("$name.variant", value.variant)
            editor.put("$name.target", value.target)
            editor.put("$name.app", value.app)
            return
        } else if (value is Pair<*, *>) {
            // The pair's parts go through full dispatch, so a composite first or second expands
            // under "name.name" or "name.value".
            putObject(editor, "$name.name", value.first)
            putObject(editor, "$name.value", value.second)
            return
        } else if (value is ComponentName) {
            editor.put("$name.packageName", value.packageName)
            editor.put("$name.className", value.className)
            return
        } else if (value is Named) {
            // Named values, enums and classes all collapse to the single string from their name.
            editor.put(name, value.name)

        } else if (value is Enum<*>) {
            editor.put(name, value.name)

        } else if (value is Class<*>) {
            editor.put(name, value.name)

            // may contain:
            // - nested outputs
            // - other iterables
            // - maps
            // - named
            // - strings
            // - anything that serialises to string

        } else if (value is Collection<*>) {
            putIterable(editor, name, value, ifNull, alternate)
            return
        } else if (value is Array<*>) {
            // Arrays, including primitive ones, are viewed as lists through asList so that they
            // share putIterable's index-keyed layout.
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is IntArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is LongArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is ByteArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is ShortArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is DoubleArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is CharArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return
        } else if (value is BooleanArray) {
            putIterable(editor, name, value.asList(), ifNull, alternate)
            return

            // may contain:
            // - entries: everything goes

        } else if (value is Map<*, *>) {
            val ed = BundleEditor<PersistableBundle>()
            // Keys use toString, so a null key becomes "null". Each entry's position is passed as
            // index, and null values are skipped because ifNull stays false.
            value.entries.forEachIndexed { i, e -> putObject(ed, e.key.toString(), e.value, alternate = alternate, index = i) }
            val v = ed.build()
            editor.put(name, if (ifNull || !v.isEmpty) v else null)
            return
        } else {
            // Any other type is handed to BundleEditor.put unchanged.
            editor.put(name, value)
        }
    }

    /**
     * Each append starts with retry false, which allows exactly one repeat on concurrent
     * modification.
     */
    override fun appendValue(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        return putWithRetry(name, value, ifNull, alternate, false)
    }

    /**
     * The copy keeps the output type but writes to a new, empty bundle; values already written
     * here are not carried over.
     */
    override fun copyBuilder(): BundleOutput {
        return BundleOutput(type = type)
    }

    /**
     * Returns writer.bundle, the same object whose size putWithRetry compares.
     */
    override fun buildResult(): PersistableBundle {
        return writer.bundle
    }

    /**
     * Renders the output type followed by the writer's own string form.
     */
    override fun toString(): String {
        return "$type=$writer"
    }

}
