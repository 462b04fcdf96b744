/*
 * Holds an error code with per-locale texts and a domain, and renders it into string, JSON, CSV or
 * bundle output. `toOutput` picks a renderer from the output type's delegate. The structured
 * formats all go through `buildMessage` with a format-specific builder, while plain strings use
 * the code and fallback text directly.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.util.contentEquals
import java.util.Locale
import java.util.Objects

class LocalisedMessage(

    val code: String,

    val messages: Map<Locale, String>,

    val domain: String

) : IndexedOutput {

    override fun equals(other: Any?): Boolean {
        if (other !is LocalisedMessage) return false
        if (other === this) return true
        // Codes are compared through Objects.hashCode, which yields 0 for a null code.
        return Objects.hashCode(code) == Objects.hashCode(other.code)
                && domain == other.domain
                && messages.contentEquals(other.messages)
    }

    /**
     * Depends only on code, so messages that are equal always share a hash.
     */
    override fun hashCode(): Int = Objects.hashCode(code)

    fun codeHash(): Int = Objects.hashCode(code)

    /**
     * A missing or null locale falls back to the first value in map order. An empty map makes
     * first() throw NoSuchElementException.
     */
    fun localisedText(locale: Locale?): String =
        messages[locale] ?: messages.values.first()

    /** Returns a description of the error in the language. */
    fun describe(locale: Locale?) = "$code - ${localisedText(locale)}"

    /**
     * Uses the null locale, so it always shows the fallback text.
     */
    override fun toString() = describe(null)

    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> =
        buildMessage(builder, this, alternate, index)

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // JSON_OBJECT renders JSON using the requested type's locale settings and then parses it.
        // Unlisted types go to outputOrFailure, which raises on failure.
        val delegate = OutputUtil.delegate(type)
        return when (delegate) {
            OutputTypes.STRING -> textOrCode(this, alternate) as T
            OutputTypes.SHORT_STRING -> codeOnly(this) as T
            OutputTypes.JSON -> toText(this, type as OutputType<String>, alternate) as T
            OutputTypes.JSON_OBJECT -> parseJson(toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag)) as T
            OutputTypes.CSV -> stringOutput(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> outputOrFailure(type, this, alternate, index, logLevel, tag)
        }
    }

    companion object MessageOutputs {

        /**
         * The message field is always the fallback text. alternate only affects how the messages
         * map is appended.
         */
        fun <T> buildMessage(builder: OutputBuilder<T>, message: LocalisedMessage, alternate: Boolean, index: Int? = null): OutputBuilder<T> = builder
            .append("code", message.code)
            .append("message", message.describe(null))
            .append("domain", message.domain)
            .append("messages", message.messages, alternate = alternate)

        fun codeOnly(message: LocalisedMessage) = message.code

        /**
         * For example, code X1 with first text Failed gives "X1" when alternate, otherwise "X1 -
         * Failed".
         */
        fun textOrCode(message: LocalisedMessage, alternate: Boolean) = when {
            alternate -> message.code
            else -> message.describe(null)
        }

        /**
         * Each format gets a fresh builder, so no state is shared between calls.
         */
        fun toText(message: LocalisedMessage, type: OutputType<String>, alternate: Boolean) =
            buildMessage(JsonOutput(type), message, alternate, null).build()

        fun stringOutput(message: LocalisedMessage, type: OutputType<String>, alternate: Boolean, index: Int?) =
            buildMessage(CsvOutput(type, index), message, alternate, index).build()

        fun toBundle(message: LocalisedMessage, type: OutputType<PersistableBundle>, alternate: Boolean) =
            buildMessage(BundleOutput(type), message, alternate, null).build()

    }

}
