/*
 * Represents one AID accepted by an acquirer terminal, with a priority and a compatibility level,
 * and renders it in several output formats. The terminal back-reference is a lateinit field set
 * after construction. It must be assigned before extension, before formatting that reads the
 * processor, and before comparing distinct instances whose other fields match. toOutput picks a
 * formatter method by the delegate output type, and withIndex lets an enclosing builder append the
 * same fields.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.AcquirerAid
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.defaultOutput
import io.renbeza.client.meta.dispatch.localise
import io.renbeza.client.meta.dispatch.parseJson
import io.renbeza.client.meta.util.describe
import kotlin.math.sign

internal class AcquirerAidImpl(
        override val aid: AidImpl,
        override val priority: Int,
        override val compatibility: ClientCompatibility
) : AcquirerAid, IndexedOutput {

    override lateinit var acquirerTerminal: AcquirerTerminalImpl

    /**
     * Identity short-circuits; otherwise aid, priority and compatibility must match, and the
     * owning terminal is compared only when the deep flag is set, which equals always passes.
     */
    private fun matches(other: Any?, deepCheckOnEquals: Boolean) = when {
        other !is AcquirerAidImpl -> false
        this === other -> true
        else -> aid == other.aid && priority == other.priority && compatibility == other.compatibility && (!deepCheckOnEquals || acquirerTerminal == other.acquirerTerminal)
    }

    override fun compareTo(other: AcquirerAid): Int {
        // Lower priority sorts first: priority 1 against 3 gives sign(-2) = -1. Equal priorities
        // fall through to the compatibility ordering.
        val pi = (priority - other.priority).sign
        if (pi != 0) {
            return pi
        }
        return compatibility.compareTo(other.compatibility)
    }

    override fun extended(aid: String): AcquirerAid? {
        // Returns null when the underlying aid cannot be extended; otherwise the copy keeps
        // priority and compatibility and points at the same terminal, which must already be set.
        val replacement = this.aid.extended(aid)
        if (replacement != null) {
            return AcquirerAidImpl(replacement, priority, compatibility).also { it.acquirerTerminal = acquirerTerminal }
        }
        return null
    }

    override fun equals(other: Any?) = matches(other, true)

    /**
     * Hashes only the aid value; priority, compatibility and terminal do not affect it.
     */
    override fun hashCode() = aid.value.hashCode()

    private class AcquirerAidFormatter {

        fun <T : Any?> appendTo(builder: OutputBuilder<T>, acquirerAid: AcquirerAidImpl, alternateFormat: Boolean, alternateIndex: Int?): OutputBuilder<T> {
            return builder
                    .append("aid", acquirerAid.aid)
                    .appendIf("processor", acquirerAid.acquirerTerminal.processor, compat = false) {
                        alternateFormat
                    }
                    .append("priority", acquirerAid.priority)
                    .append("compatibility", acquirerAid.compatibility)
        }

        fun describe(acquirerAid: AcquirerAidImpl): String {
            // Priority 2 with a compatibility other than FULL gives "2=", then the aid, then "*";
            // FULL entries carry no asterisk.
            return "${acquirerAid.priority}=${acquirerAid.aid}${if (acquirerAid.compatibility == ClientCompatibility.FULL) "" else "*"}"
        }

        fun toDetailString(acquirerAid: AcquirerAidImpl): String {
            return describe(acquirerAid, "AcquirerAid", arrayOf(acquirerAid.aid, acquirerAid.acquirerTerminal.processor, acquirerAid.priority, acquirerAid.compatibility), acquirerAid.compatibility != ClientCompatibility.FULL)
        }

        fun toJson(acquirerAid: AcquirerAidImpl, type: OutputType<String>, alternateFormat: Boolean) = appendTo(JsonOutput(type), acquirerAid, alternateFormat, null).build()

        fun toBundle(acquirerAid: AcquirerAidImpl, type: OutputType<PersistableBundle>, alternateFormat: Boolean) = appendTo(BundleOutput(type), acquirerAid, alternateFormat, null).build()

        fun toCsv(acquirerAid: AcquirerAidImpl, type: OutputType<String>, alternateFormat: Boolean, alternateIndex: Int?) = appendTo(CsvOutput(type, alternateIndex), acquirerAid, alternateFormat, alternateIndex).build()

    }

    override fun toString() = formatter.describe(this)

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        val delegate = OutputUtil.delegate(type)
        // Order matters here: a non-alternate STRING gets the detailed form, while an alternate
        // STRING falls through to the short form further down.
        return if (delegate == OutputTypes.STRING && !alternate)
            formatter.toDetailString(this) as T
        else if (delegate == OutputTypes.JSON) {
            formatter.toJson(this, type as OutputType<String>, alternate) as T
        } else if (delegate == OutputTypes.JSON_OBJECT) {
            // Builds the localised JSON string by recursion, then parses it into an object.
            toOutput(OutputTypes.JSON.localise(type), alternate, index, logLevel, tag).parseJson() as T
        } else if (delegate == OutputTypes.STRING || delegate == OutputTypes.SHORT_STRING) {
            formatter.describe(this) as T
        } else if (delegate == OutputTypes.CSV) {
            formatter.toCsv(this, type as OutputType<String>, alternate, index) as T
        } else if (delegate == OutputTypes.BUNDLE) {
            formatter.toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
        } else {
            type.defaultOutput(this, alternate, index, logLevel, tag)
        }
    }

    /**
     * Lets an enclosing builder append this entry's fields, passing the index through.
     */
    override fun <T : Any?> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?) = formatter.appendTo(builder, this, alternate, index)

    companion object {

        // One stateless formatter serves all instances.
        private val formatter = AcquirerAidFormatter()

    }

}
