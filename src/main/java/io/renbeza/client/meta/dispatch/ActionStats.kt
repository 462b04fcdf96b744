/*
 * ActionStats takes a snapshot of one action request when it is built: client version,
 * environment, readiness, message type, protocol, argument masks, and the implementing object's
 * identity and callback interfaces, packed as binary-digit strings. Every later rendering reads
 * these fixed values. toOutput picks a format from the delegated output type. The JSON, CSV and
 * bundle forms all go through appendTo with a different ArgBuilder, so the names and order there
 * shape each structured output. Logging gets a lazily built attribute map. Equality uses the
 * request id and action class.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.MustRemainInBackground
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.ProcessingAction
import io.renbeza.client.RequestHandler
import io.renbeza.client.RequestHandlerOnAbort
import io.renbeza.client.RequestHandlerOnFinal
import io.renbeza.client.RequestHandlerOnRequest
import io.renbeza.client.RequestHandlerOnRequestOptions
import io.renbeza.client.meta.logging2.FailureInfo
import io.renbeza.client.meta.logging2.LogTag
import io.renbeza.client.meta.logging2.Logger3
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.requestIdString
import io.renbeza.client.meta.util.bitMask
import io.renbeza.client.meta.util.describe

/** Summarizes an action request for logging and output. */
@Suppress("UNUSED_PARAMETER", "MemberVisibilityCanBePrivate")
internal class ActionStats(client: DefaultClient, info: ActionInvocation<*>, val requestId: Ticket) : IndexedOutput, FailureInfo {

    // ==========================================================================================
    // Properties
    // ==========================================================================================

    constructor(request: ManagedRequest) : this(request.manager.client, request.info, request.requestId)

    val descriptor = client.clientManager.descriptor.toVersion()

    val environment = environmentType(client.clientOptions.integrator.environment)

    /**
     * This is null when the client manager reports no capabilities.
     */
    val readiness = client.clientManager.capabilities()?.readiness?.stateText

    val action = info.descriptor.actionClass

    val operation = info.operation

    val type = info.messageId

    val protocol = info.protocol

    val argsUsage = info.argumentMask

    /**
     * The mask is kept only when it has at least one '1'; an all-zero mask becomes null so it can
     * be left out of the output.
     */
    val argsDeprecated = info.validityMask.takeIf { it.contains('1') }

    /**
     * The first flag is the constant false, so only isQuiet can change the packed value. The
     * result is padded to two digits and dropped to null when no digit is '1'.
     */
    val internal = bitMask(false, info.isQuiet).toString(2).padStart(2, '0').takeIf { it.contains('1') }

    val implType = info.action.javaClass

    val implInstance = try {
        val hash = System.identityHashCode(info.action)
        val suffix = "@${hash.toString(16)}"
        val prefix = info.action.toString().substringAfter(implType.name).replace(suffix, "")
        if (prefix.contains(hash.toString())) prefix else "$prefix#$hash"
    } catch (e: Throwable) {
        null
    }

    /**
     * There are six flags: one for each of the five handler interfaces the action implements, plus
     * whether the client options carry a request handler. They are reversed before packing and
     * padded to six digits, so the string width always equals the flag count.
     */
    val requestHandlerCallbacks = try {
        val impl = info.action
        val callbacks = listOf(RequestHandlerOnFinal::class.java, RequestHandlerOnAbort::class.java, RequestHandlerOnRequestOptions::class.java, RequestHandlerOnRequest::class.java, RequestHandler::class.java)
        val onAnyway = callbacks.map { it.isInstance(impl) } + (client.clientOptions.requestHandler != null)
        val bitMask = bitMask(*onAnyway.reversed().toBooleanArray())
        ("" + bitMask.toString(2).padStart(onAnyway.size, '0')).takeIf { it.contains('1') }
    } catch (e: Throwable) {
        null
    }

    /**
     * Four flags, covering processing action, processing updates, must remain in background and
     * early result, are packed and padded to four digits. The value is null when none is set.
     */
    val processingCallbacks = let {
        val processingAction = info.action as? ProcessingAction
        val onProcessingAction = processingAction != null
        val onProcessingUpdate = processingAction?.processingUpdates == true
        val onMustRemainInBackground = info.action is MustRemainInBackground
        val onEarlyResult = (info.action as? MustRemainInBackground)?.earlyResult == true
        bitMask(onProcessingAction, onProcessingUpdate, onMustRemainInBackground, onEarlyResult)
    }.toString(2).padStart(4, '0').takeIf { it.contains('1') }

    // ==========================================================================================
    // Methods
    // ==========================================================================================

    override fun attributes(scope: Logger3, tag: LogTag) = attributes

    /**
     * Built once on first access, without synchronization. attributes(scope, tag) returns this
     * same map for every scope and tag.
     */
    val attributes: Map<String, Any?> by lazy(LazyThreadSafetyMode.NONE) {
        mapOf(
            "action-stats-request-id" to requestId.requestIdString,
            "action-stats-type" to type,
            "action-stats-operation" to operation,
            "action-stats-args" to argsUsage,
            "action-stats-readiness" to readiness,
        )
    }

    /**
     * The hash depends only on the request id's uuid, while equals also compares the action class.
     */
    override fun hashCode() = requestId.uuid.hashCode()

    override fun toString() = describe(this)

    override fun equals(other: Any?) = if (other !is ActionStats) false else if (this === other) true else requestId == other.requestId && action == other.action

    override fun <T : Any?> withIndex(builder: ArgBuilder<T>, alternate: Boolean, index: Int?) = appendTo(builder, this, alternate, index)

    /**
     * With alternate set, STRING renders the short key instead of the full description.
     * JSON_OBJECT recurses to get the JSON string and then parses it. Any other type falls back to
     * outputOrFailure.
     */
    override fun <T : Any> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T = when (OutputUtil.delegate(type)) {
        OutputTypes.STRING -> if (!alternate) {
            @Suppress("UNCHECKED_CAST") (describe(this)) as T
        } else {
            @Suppress("UNCHECKED_CAST") (toKey(this)) as T
        }
        OutputTypes.SHORT_STRING -> @Suppress("UNCHECKED_CAST") (toKey(this)) as T
        OutputTypes.JSON -> @Suppress("UNCHECKED_CAST") (toJsonString(this, type as OutputType<String>, alternate)) as T
        OutputTypes.JSON_OBJECT -> @Suppress("UNCHECKED_CAST") (parseJson(toOutput(localiseType(OutputTypes.JSON, type), alternate, index, logLevel, tag))) as T
        OutputTypes.CSV -> @Suppress("UNCHECKED_CAST") (toCsvString(this, type as OutputType<String>, alternate, index)) as T
        OutputTypes.BUNDLE -> @Suppress("UNCHECKED_CAST") (toBundle(this, type as OutputType<PersistableBundle>, alternate)) as T
        else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
    }

    // ==========================================================================================
    // Companion
    // ==========================================================================================

    companion object {

        /**
         * The alternate and index arguments are not read here. typeName is never appended because
         * its condition is always false. operationName appears only when it differs from the
         * operation's own string form.
         */
        fun <T> appendTo(builder: ArgBuilder<T>, stats: ActionStats, alternate: Boolean, index: Int?): ArgBuilder<T> {
            return builder
                .append("version", stats.descriptor)
                .append("type", stats.type?.code)
                .appendIf("typeName", stats.type?.typeName, condition = { false })
                .append("requestId", stats.requestId.idText)
                .append("module", stats.type?.module)
                .append("protocol", stats.protocol.toString())
                .append("environment", stats.environment)
                .append("readiness", stats.readiness)
                .append("internal", stats.internal, false)
                .append("action", stats.action)
                .append("implType", stats.implType)
                .append("implInstance", stats.implInstance)
                .append("operation", stats.operation)
                .appendIf("operationName", operationName(stats.operation, false), condition = { it != stats.operation.toString() })
                .append("argsUsage", stats.argsUsage)
                .append("argsDeprecated", stats.argsDeprecated, false)
                .append("requestHandlerCallbacks", stats.requestHandlerCallbacks, false)
                .append("processingCallbacks", stats.processingCallbacks, false)
        }

        fun describe(stats: ActionStats): String =
            stats.describe("ActionStats", stats.requestId, stats.action, stats.implType, stats.implInstance, stats.readiness, stats.argsUsage, stats.argsDeprecated, stats.requestHandlerCallbacks, stats.processingCallbacks, optional = stats.argsDeprecated != null)

        /**
         * This produces "<requestIdString>:<type>", the same text that SHORT_STRING and the
         * alternate STRING output return.
         */
        fun toKey(stats: ActionStats) = "${stats.requestId.requestIdString}:${stats.type}"

        /**
         * Only the builder differs between these three helpers, and the CSV one is the only one
         * that receives the index.
         */
        fun toBundle(stats: ActionStats, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle = appendTo(BundleOutput(type), stats, alternate, null).build()

        fun toCsvString(stats: ActionStats, type: OutputType<String>, alternate: Boolean, index: Int?) = appendTo(CsvOutput(type, index), stats, alternate, index).build()

        fun toJsonString(stats: ActionStats, type: OutputType<String>, alternate: Boolean): String = appendTo(StringOutput(type), stats, alternate, null).build()

    }

}
