package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Tip
import io.renbeza.client.meta.format2.FieldValues
import io.renbeza.client.meta.logging2.Json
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
 * Builds a JSON representation into a [String].
 *
 * @param json the buffer in case an existing [StringBuilder] is to be used.
 */
class StringOutput(type: OutputType<String> = OutputTypes.JSON, json: StringBuilder? = null) : OutputBuilder<String>(OutputTypes.JSON, type) {

    /** Buffer used to build the string. */
    val buffer: StringBuilder = json ?: StringBuilder()

    /** Appends the property to the JSON building buffer. */
    override fun appendValue(name: String?, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        // The opening brace is written by the first field only; buildResult adds the closing
        // brace, and adds an opening one too when no field was ever written, so an empty output is
        // "{}".
        val prefix = if (state == 0) "{" else ","
        // Only CharSequence values ask for quoting of unknown types. Other values without a
        // matching branch are written bare, using their toString().
        return appendField(name, value, prefix, quote = value is CharSequence, ifNull = ifNull, alternate = alternate, retry = false)
    }

    /** Creates a new string builder with the same type just like ourself. */
    @Suppress("UNCHECKED_CAST")
    override fun copyBuilder(): StringOutput = StringOutput(type, null)

    /**
     * Formats a list, array, or any other [Iterable] object into a JSON array representation. Returns a [CharSequence] if valid or null.
     *
     * @param value the value that has the iterator. Never checked.
     * @param ifNull if true, then an empty iterator will still produce a valid json representation.
     * @param alternate if true, then the alternate representation is used.
     */
    fun iterableToJson(value: Iterable<Any?>, ifNull: Boolean, alternate: Boolean): CharSequence? {
        // Elements that render as "" still advance the index, so a later element keeps its comma
        // prefix: a list of [null, 1] with ifNull false gives "[,1]".
        val json = StringBuilder("[")
        // The index goes up for every element, including elements that render as nothing.
        var index = 0
        for (element in value) {
            val prefix = if (index == 0) "" else ","
            // The element is rendered with no name and with alternate passed through, and its
            // position is passed as the index, for example 0, 1, 2 for a three element list.
            json.append(valueToJson(null, element, alternate, index++, prefix))
        }
        // Length greater than one means at least one element was written after "[". An iterable
        // whose elements all render empty also counts as empty here.
        return if (json.length > 1 || ifNull) json.append(']') else null
    }

    /**
     * The heart of the JSON logic. Converts any value into it's JSON representation.
     *
     * @param name the name that preceeds the value in the json format.
     * @param value the actual value to convert.
     * @param alternate true if alternate JSON representation should be used.
     * @param index an optional index in case the value is from an array.
     * @param prefix the prefix written before the value, such as a comma.
     * @param ifNull if true, then null values will still be represented in JSON.
     * @param quote if true, then a value without a known representation is surrounded by quotes.
     */
    fun valueToJson(name: String?, value: Any?, alternate: Boolean = false, index: Int? = null, prefix: String = ",", quote: Boolean = value is CharSequence, ifNull: Boolean = true): String {
        // Branch order matters: more specific types such as IndexedOutput, Named and the array
        // types must come before the general CharSequence, Collection and else branches, or they
        // would be caught by them.
        val json: Any? = when (value) {
            // Returning "" here leaves out the whole field, name included, rather than writing an
            // empty value.
            null -> if (ifNull) "null" else return ""
            is String -> if (!ClientUtil.notAvailable(value)) Json.quote(value) else if (ifNull) "\"$value\"" else return ""
            is IndexedOutput -> value.appendTo(alternate, index).build()
            is OutputBuilder<*> -> valueToJson(null, value.build(), alternate, index, prefix = "")
            is Output -> value.toOutput(type, alternate, index)
            is Throwable -> valueToJson(null, value.toString(), alternate, index, prefix = "", quote = true, ifNull = ifNull)
            is Country -> "{\"alpha2\":\"${value.alpha2}\",\"alpha3\":\"${value.alpha3}\",\"numeric\":${value.numeric},\"language\":${valueToJson(null, value.language, prefix = "")}${value.formatCountry()?.let { ",\"display\":${Json.quote(it)}}" } ?: "}"}"
            is Currency -> "{\"code\":\"${value.currencyCode}\",\"numeric\":${value.numericCode}${value.formatCurrency()?.let { ",\"display\":${Json.quote(it)}}" } ?: "}"}"
            is Date -> "{\"time\":${value.time},\"timeUtc\":\"${ServerTimestamp.FORMATTER.format(value)}\",\"timeLocal\":${Json.quote(value.toString())}${value.formatDate()?.let { ",\"display\":${Json.quote(it)}}" } ?: "}"}"
            is TimeZone -> "{\"id\":\"${value.id}\",\"observesDaylightTime\":${value.observesDaylightTime()}${value.formatTimeZone()?.let { ",\"display\":${Json.quote(it)}}" } ?: "}"}"
            is Amount -> "{\"value\":${value.minor},\"currency\":${valueToJson(null, value.currency, prefix = "")}${value.formatAmount()?.let { ",\"display\":\"$it\"}" } ?: "}"}"
            is Tip -> "{\"amount\":${valueToJson(null, value.amount, prefix = "")}${value.employeeReference?.let { ",\"employeeReference\":${Json.quote(it)}}" } ?: "}"}"
            is SimpleAcquirer -> "{${ClientUtil.ifAvailable(value.id) { "\"id\":\"$it\"," } ?: ""}\"processor\":\"${value.processor}\"${if (ClientUtil.available(value.name) && value.name != value.processor.name) ",\"name\":\"${value.name}\"" else ""}${if (ClientUtil.available(value.acquirerTerminalId)) ",\"acquirerTerminalId\":\"${value.acquirerTerminalId}\"" else ""}${if (ClientUtil.available(value.acquirerStoreId)) ",\"acquirerStoreId\":\"${value.acquirerStoreId}\"" else ""}}"
            is LoyaltyPolicy -> "{\"derived\":${value.derived},\"supported\":${value.supported?.let { "\"$it\"" }}${if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"}" else "}"}"
            is RefundPolicy -> "{\"derived\":${value.derived},\"linked\":${value.linked?.let { "\"$it\"" }}${if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"}" else "}"}"
            is CancellationPolicy -> "{\"derived\":${value.derived},\"latest\":${value.latest?.let { "\"$it\"" }}${if (value.deadline != null) ",\"deadline\":${valueToJson(null, value.deadline, prefix = "")}" else ""}${if (value.interval != null) ",\"interval\":${value.interval}" else ""}${if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"}" else "}"}"
            is CancellationPolicy.Deadline -> "{\"hour\":${value.hour},\"minute\":${value.minute}}"
            is BatchType -> "\"$value\""
            is ReadOnlyChunkedList.ChunkView -> value.run { "{\"chunk\":$chunk,\"start\":$start,\"end\":$end,\"last\":$last,\"capped\":$capped}" }
            is CallbackEvent.ThreadInfo -> "{\"id\":${value.id},\"name\":${valueToJson(null, value.name, prefix = "")}${if (value.unexpected) ",\"unexpected\":true" else ""}${if (value.main) ",\"main\":true" else ""}}"
            is Scheme -> "{\"id\":${value.id}${if (!ClientUtil.notAvailable(value.name)) ",\"name\":\"${value.name}\"}" else "}"}"
            is ServerTimestamp -> "{\"server\":${valueToJson(null, Date(value.serverTime), prefix = "")},\"device\":${valueToJson(null, Date(value.deviceTime), prefix = "")},\"estimated\":${valueToJson(null, Date(value.toServerTime()), prefix = "")},\"timeZone\":${valueToJson(null, value.timeZone, prefix = "")},\"skew\":${value.skew()}}"
            is RenbezaTargetApp -> "{\"packageName\":\"" + value.packageName + "\",\"target\":\"" + value.target + "\",\"app\":\"" + value.app + "\"" + (if (!ClientUtil.notAvailable(value.variant)) (",\"name\":\"" + value.name + "\",\"variant\":\"" + value.variant + "\"") else "") + "}"
            is Locale -> "{\"country\":\"" + value.country + "\",\"language\":\"" + value.language + "\"}"
            is FieldValues.FieldValue -> value.let { field ->
                val name = field.name
                // This shadows the outer value, so the branches below test the field's own name
                // and value.
                val value = field.value
                // When both the name and the value are null the result is the JSON literal null,
                // not an empty object.
                when {
                    // The name and the value are wrapped in quotes as they are, with no
                    // Json.quote, so any quotes inside them are not escaped.
                    name != null && value != null -> "{\"name\":\"$name\",\"value\":\"$value\"}"
                    // A value without a name is written as an object holding only the value.
                    name == null && value != null -> "{\"value\":\"$value\"}"
                    // A name without a value is written as an object holding only the name.
                    name != null && value == null -> "{\"name\":\"$name\"}"
                    else -> "null"
                }
            }
            is LoyaltyTokenData -> "{\"token\":\"${value.token}\",\"scheme\":${valueToJson(null, value.scheme, prefix = "")},\"partialPan\":${Json.quote(value.partialPan)},\"aid\":${valueToJson(null, value.aid, prefix = "")}}"
            is PaymentServiceProvider -> "{\"id\":\"${value.id}\"" + (if (ClientUtil.notAvailable(value.name)) "}" else (",\"name\":\"" + value.name + "\"}"))
            is CardToken -> "{\"token\":\"${value.token}\",\"provider\":${valueToJson(null, value.provider, prefix = "")}}"
            is ReceiptTokenData -> "{\"token\":\"${value.token}\",\"scheme\":${valueToJson(null, value.scheme, prefix = "")}}"
            is Pair<*, *> -> {
                // A null first or second is left out of the object rather than written as null.
                // For example, Pair("a", null) gives {"name":"a"}.
                value.run {
                    // Both parts are rendered with an empty prefix, because the commas and braces
                    // are added by the when below.
                    val name = if (first == null) null else "\"name\":${valueToJson(null, first, prefix = "")}"
                    // The second part is rendered with the same valueToJson rules, so nested types
                    // get their own JSON form.
                    val value = if (second == null) null else "\"value\":${valueToJson(null, second, prefix = "")}"
                    when {
                        // If both parts are null there is nothing to show, so the literal null is
                        // written.
                        first == null && second == null -> "null"
                        // Only the first part is present here, so the object holds just the name.
                        second == null -> "{$name}"
                        // Only the second part is present here, so the object holds just the
                        // value.
                        first == null -> "{$value}"
                        else -> "{$name,$value}"
                    }
                }
            }
            is ComponentName -> value.run {
                "{\"packageName\":\"$packageName\",\"className\":\"$className\"}"
            }
            is Named -> "\"${value.name}\""
            is Enum<*> -> "\"${value.name}\""
            is Class<*> -> "\"${value.name}\""
            is Collection<*> -> iterableToJson(value, ifNull, alternate) ?: return ""
            is Array<*> -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is IntArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is LongArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is ByteArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is ShortArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is DoubleArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is CharArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is BooleanArray -> iterableToJson(value.asList(), ifNull, alternate) ?: return ""
            is Map<*, *> -> StringBuilder().apply { value.entries.forEachIndexed { index, entry -> append(valueToJson("${entry.key}", entry.value, alternate, index, if (index == 0) "{" else ",")) } }.let { if (it.isEmpty()) if (ifNull) it.append("{}") else return "" else it.append('}') }
            is PersistableBundle -> StringBuilder().apply {
                // Each key is converted with "$key", so a null key becomes the text "null". The
                // first entry opens the brace and the closing brace is added only when something
                // was written. An empty bundle gives "{}" when ifNull is true, otherwise nothing.
                value.keySet().forEachIndexed { index, key ->
                    append(valueToJson("$key", value.get(key), alternate, index, if (index == 0) "{" else ","))
                }
            }.let { if (it.isEmpty()) if (ifNull) it.append("{}") else return "" else it.append('}') }
            is CharSequence -> Json.quote(value)

            // otherwise, quote the value if requested
            else -> if (quote) "\"$value\"" else value
        }
        // Returning "" earlier skips this line, so nothing at all is written, not even the prefix
        // or the name.
        return name?.let { "$prefix\"$name\":$json" } ?: "$prefix$json"
    }

    /** Adds the name/value pair to the output, if any. */
    fun appendField(name: String?, value: Any?, prefix: String, quote: Boolean, ifNull: Boolean, alternate: Boolean, retry: Boolean): Boolean {
        // The buffer length is recorded before the write, so the return value can report whether
        // anything was appended.
        val before = buffer.length
        try {
            buffer.append(valueToJson(name, value, alternate, prefix = prefix, quote = quote, ifNull = ifNull))
        } catch (e: ConcurrentModificationException) {
            // just try one more (but only once!).
            if (!retry) {
                // A partial write from the failed attempt is not rolled back, so the buffer may
                // already hold part of this field before the retry appends it again.
                appendField(name, value, prefix, quote, ifNull, alternate, retry = true)
            } else {
                // The retry flag limits this to one extra attempt: a second
                // ConcurrentModificationException propagates to the caller instead of recursing
                // again.
                throw e
            }
        }
        // Success is judged only by whether the buffer grew, so a value that renders to an empty
        // string (null with ifNull false, an empty collection or map) reports false.
        return before != buffer.length
    }

    /** Returns the complete JSON as a string. */
    override fun buildResult(): String {
        // in case there were no fields appended, we bootstrap the result
        if (buffer.isEmpty()) buffer.append('{')

        // This appends to the shared buffer, so calling it a second time adds another closing
        // brace.
        return buffer.append('}').toString()
    }

    /** Debug-useful representation. */
    override fun toString(): String = "$type=$buffer"
}
