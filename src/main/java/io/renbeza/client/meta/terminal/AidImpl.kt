/*
 * Represents one application identifier with its name and scheme, upper-casing the AID at
 * construction, and answers prefix questions about other AID strings through
 * AidMatcher.matchesPrefix. extended, contains and related all rest on that one prefix test,
 * applied in one or both directions. Equality and hashing use only the stored AID. Output requests
 * are routed the same way as for a terminal, through companion helpers that share one field list.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.Aid
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.localiseType
import io.renbeza.client.meta.dispatch.outputOrFailure
import io.renbeza.client.meta.dispatch.parseJson
import io.renbeza.client.meta.terminal.AidMatcher.matchesPrefix
import io.renbeza.client.meta.util.describe
import java.util.Locale

/** A supported application identifier. */
class AidImpl(
    /** Application identifier, stored in upper case. */
    aid: String,

    /** Application name. */
    override val name: String,

    /** Underlying scheme. */
    override val scheme: String,
) : Aid, IndexedOutput {

    /**
     * Upper-cased with Locale.US, so stored AIDs do not vary with the device locale.
     */
    override val aid: String = aid.uppercase(Locale.US)

    /**
     * The argument is not upper-cased here before matching; the terminal lookups upper-case it
     * first.
     */
    override fun extended(aid: String): AidImpl? {
        return when {
            this.aid.matchesPrefix(aid) -> when {
                // An input of equal length returns this instance; a longer match yields a new AID
                // whose own constructor upper-cases the input, keeping this name and scheme.
                aid.length == this.aid.length -> this
                else -> AidImpl(aid, name, scheme)
            }
            else -> null
        }
    }

    /**
     * Uses the same test as extended's guard, so contains(x) is true exactly when extended(x) is
     * non-null.
     */
    override fun contains(aid: String): Boolean {
        return this.aid.matchesPrefix(aid)
    }

    override fun equals(other: Any?): Boolean {
        // Name and scheme are ignored, so two AIDs with the same string but different schemes are
        // equal.
        return other is AidImpl && (this === other || aid == other.aid)
    }

    override fun hashCode(): Int {
        return aid.hashCode()
    }

    override fun related(aid: String?): Boolean {
        // Null gives false; otherwise the prefix test is tried in both directions, so a shorter or
        // a longer related AID both count.
        return aid != null && (this.aid.matchesPrefix(aid) || aid.matchesPrefix(this.aid))
    }

    override fun toString(): String {
        return aid
    }

    override fun <T> fillBuilder(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> = fillBuilder(builder, this, alternate, index)

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T = when (OutputUtil.delegate(type)) {
        // The alternate string is the bare AID, the same as SHORT_STRING.
        OutputTypes.STRING -> if (!alternate) describeFull(this) else aidString(this)
        OutputTypes.SHORT_STRING -> aidString(this)
        // Unlike the terminal, JSON is rebuilt on every call rather than cached.
        OutputTypes.JSON -> toJson(this, type as OutputType<String>, alternate)
        OutputTypes.JSON_OBJECT -> (toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag) as String).parseJson()
        OutputTypes.CSV -> toCsv(this, type as OutputType<String>, alternate, index)
        OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate)
        else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
    } as T

    /** Formatting and output building shared by the output methods of an AID. */
    companion object {

        fun aidString(aid: AidImpl) = aid.aid

        fun describeFull(aid: AidImpl) = aid.describe("Aid", arrayOf(aid.aid, aid.name, aid.scheme))

        fun <T> fillBuilder(builder: OutputBuilder<T>, aid: AidImpl, alternate: Boolean, index: Int? = null) = builder.run {
            // Only these three fields are written, in this order, for every builder type.
            withIndexed("aid", aid.aid).withIndexed("name", aid.name, false).withIndexed("scheme", aid.scheme, false)
        }

        fun toBundle(aid: AidImpl, type: OutputType<PersistableBundle>, alternate: Boolean) = fillBuilder(BundleOutput(type), aid, alternate).build()

        fun toCsv(aid: AidImpl, type: OutputType<String>, alternate: Boolean, index: Int?) = fillBuilder(CsvOutput(type, index), aid, alternate, index).build()

        fun toJson(aid: AidImpl, type: OutputType<String>, alternate: Boolean) = fillBuilder(JsonOutput(type), aid, alternate).build()
    }
}
