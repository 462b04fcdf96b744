/*
 * Holds one payment terminal's identifiers, store, processor, policies and configured AIDs, and
 * derives from them how usable the terminal is and which AIDs it fully supports. At construction,
 * each configured AID entry is indexed by its AID and given a back-reference to this terminal.
 * Compatibility, the supported-AID map and the cached text and JSON forms are computed on first
 * read, with no locking (LazyThreadSafetyMode.NONE). toOutput routes each output type to companion
 * helpers that all fill a builder through one shared field list. AID lookups trim and upper-case
 * their input, try an exact key, then fall back to prefix-based matching.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.ClientUtil
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.AcquirerTerminal
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.ErrorFactory
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.localiseType
import io.renbeza.client.meta.dispatch.outputOrFailure
import io.renbeza.client.meta.dispatch.parseJson
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.util.describe
import java.util.Collections
import java.util.Locale
import java.util.Objects

/** Configuration for a specific or derived payment terminal. */
class AcquirerTerminalImpl(

    /** Protocol version, deciding whether the acquirer terminal identifier is required. */
    private val protocol: ProtocolVersion,

    /** Payment processor connected to this terminal. */
    override val processor: PaymentProcessor,

    /** Terminal identifier. */
    override val terminalId: String?,

    /** Alternative terminal identifier. */
    acquirerTerminalId: String?,

    /** Store identifier (mandatory). */
    override val acquirerStoreId: String?,

    /** Configured applications production identifiers. */
    configuredApplicationIds: Collection<AcquirerAidImpl>,

    /** Loyalty policy applicable to this acquirer terminal. */
    override val loyaltyPolicy: LoyaltyPolicyData,

    /** Refund policy applicable to this acquirer terminal. */
    override val refundPolicy: ProcessorRefundPolicy,

    /** Cancellation policy applicable to this acquirer terminal. */
    override val cancellationPolicy: CancellationPolicyImpl,

    /** Whether this is the default acquirer terminal. */
    val isDefault: Boolean,
) : AcquirerTerminal, IndexedOutput {

    /**
     * The constructor parameter of the same name stays in scope inside this class's initializer
     * lambdas and shadows this property there, which is why the lazy blocks below write
     * this.acquirerTerminalId.
     */
    override val acquirerTerminalId = ClientUtil.ifAvailable(terminalId) { acquirerTerminalId }

    /** Configured applications identifiers keyed by AID with a terminal association. */
    override val configuredApplicationIds: Map<String, AcquirerAidImpl> = Collections.unmodifiableMap(configuredApplicationIds.associateBy { app -> app.aidInstance.aid.also { app.setAcquirerTerminal(this) } })

    /** Is the terminal valid and complete? */
    override val compatibility: ClientCompatibility by lazy(LazyThreadSafetyMode.NONE) {
        // Complete means terminalId and acquirerStoreId are available, and, from protocol 21.0 on,
        // the derived acquirerTerminalId is available too; below 21.0 that identifier is not
        // checked.
        val complete = !ClientUtil.notAvailable(terminalId) && !ClientUtil.notAvailable(acquirerStoreId) && (protocol < ProtocolVersions.protocol21_0 || !ClientUtil.notAvailable(this.acquirerTerminalId))
        when {
            // FULL needs every configured AID to be FULL, e.g. 3 configured and 3 FULL; with no
            // configured AIDs, 0 equals 0, so a complete terminal is also FULL.
            complete && this.configuredApplicationIds.size == this.configuredApplicationIds.values.count { app -> app.compatibility == ClientCompatibility.FULL } -> ClientCompatibility.FULL
            // With 3 configured and 2 FULL, the size check above fails but the supported map is
            // non-empty, giving PARTIAL; an incomplete terminal or one with no FULL AIDs gives
            // NONE.
            complete && supportedApplicationIds.isNotEmpty() -> ClientCompatibility.PARTIAL
            else -> ClientCompatibility.NONE
        }
    }

    /** Fully compatible AIDs keyed by AID. */
    override val supportedApplicationIds: Map<String, AidImpl> by lazy(LazyThreadSafetyMode.NONE) {
        // Keeps the configured map's insertion order, and its keys are the same aid strings, so
        // this map is always a subset of configuredApplicationIds.
        Collections.unmodifiableMap(this.configuredApplicationIds.values.asSequence().filter { app -> app.compatibility == ClientCompatibility.FULL }.map { app -> app.aidInstance }.associateBy { app -> app.aid })
    }

    /** Full text representation. */
    val text by lazy(LazyThreadSafetyMode.NONE) {
        // Built once on first read and then reused by toString and the non-alternate STRING
        // output.
        describeFull(this)
    }

    /** Default JSON representation. */
    val jsonText by lazy(LazyThreadSafetyMode.NONE) {
        // Caches only the default form: plain JSON type, not alternate, not localised; other JSON
        // requests are rebuilt each time.
        toJson(this, OutputTypes.JSON, false)
    }

    /**
     * Delegates to the companion so that the JSON, CSV and bundle outputs and external builders
     * all write the same fields in the same order.
     */
    override fun <T> fillBuilder(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> = fillBuilder(builder, this, alternate, index)

    /**
     * Throws failure 320/1017, listing the configured keys, when configuredOrNull finds nothing.
     */
    override fun configured(aid: String) = configuredOrNull(aid) ?: throw ErrorFactory.exception(FailureImpl(code = 320, subCode = 1017, message = "!configured: $aid != ${configuredApplicationIds.keys}"))

    override fun configuredOrNull(aid: String?): AcquirerAidImpl? {
        // Null input gives null; otherwise the trimmed, Locale.ROOT upper-cased AID is looked up
        // exactly, then the first entry in construction order whose AID instance contains it is
        // taken.
        return aid?.trim()?.uppercase(Locale.ROOT)?.let { trimmed ->
            configuredApplicationIds[trimmed] ?: configuredApplicationIds.values.find { configuration ->
                configuration.aidInstance.contains(trimmed)
            }
        }
    }

    /**
     * Same failure code as configured, but lists only the supported keys.
     */
    override fun supported(aid: String) = supportedOrNull(aid) ?: throw ErrorFactory.exception(FailureImpl(code = 320, subCode = 1017, message = "!supported: $aid != ${supportedApplicationIds.keys}"))

    override fun supportedOrNull(aid: String?): AidImpl? {
        // The fallback returns what extended yields, which for a longer input is a new AidImpl
        // carrying the input AID, not an entry of the map.
        return aid?.trim()?.uppercase(Locale.ROOT)?.let { trimmed ->
            supportedApplicationIds[trimmed] ?: supportedApplicationIds.values.asSequence().mapNotNull { aid ->
                aid.extended(trimmed)
            }.firstOrNull()
        }
    }

    override fun equals(other: Any?): Boolean {
        // Compares identifiers, processor, default flag, compatibility (which forces its lazy
        // evaluation), cancellation policy and the configured AIDs pairwise in map order;
        // protocol, loyalty and refund policies are not compared.
        return other is AcquirerTerminalImpl && when {
            this === other -> true
            else -> {
                terminalId == other.terminalId &&
                    this.acquirerTerminalId == other.acquirerTerminalId &&
                    acquirerStoreId == other.acquirerStoreId &&
                    processor == other.processor &&
                    isDefault == other.isDefault &&
                    compatibility == other.compatibility &&
                    cancellationPolicy == other.cancellationPolicy &&
                    configuredApplicationIds.size == other.configuredApplicationIds.size &&
                    configuredApplicationIds.values.zip(other.configuredApplicationIds.values).all { (a, b) -> a.matches(b, false) }
            }
        }
    }

    /**
     * Hashes only fields that equals also compares, so equal terminals get equal hashes.
     */
    override fun hashCode() = Objects.hash(processor, terminalId, this.acquirerTerminalId)

    /**
     * Iteration yields only fully supported AIDs, not every configured one.
     */
    override fun iterator() = supportedApplicationIds.values.iterator()

    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T = when (OutputUtil.delegate(type)) {
        OutputTypes.STRING -> if (!alternate) text else shortDescription(this)
        OutputTypes.SHORT_STRING -> shortDescription(this)
        // Localised or alternate JSON bypasses the cache so that the requested type is honoured.
        OutputTypes.JSON -> if (!alternate && type !is LocalisedOutputType) jsonText else toJson(this, type as OutputType<String>, alternate)
        // A JSON object is produced by rendering the JSON string under the localised JSON type and
        // parsing it back.
        OutputTypes.JSON_OBJECT -> (toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag) as String).parseJson()
        OutputTypes.CSV -> toCsv(this, type as OutputType<String>, alternate, index)
        OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate)
        else -> type.outputOrFailure(this, alternate, index, logLevel, tag)
    } as T

    override fun toString() = text

    /** Formatting and output building shared by the output methods of a terminal. */
    private companion object {

        /**
         * The chain order sets the field order of every output; supportedApplicationIds is written
         * only when its size differs from the configured count, i.e. when some configured AID is
         * not FULL, and default is written only when true.
         */
        fun <T> fillBuilder(builder: OutputBuilder<T>, acquirerTerminal: AcquirerTerminalImpl, alternate: Boolean, index: Int? = null) = builder.run {
            withIndexed("processor", acquirerTerminal.processor)
                .withIndexed("terminalId", acquirerTerminal.terminalId)
                .withIndexed("acquirerTerminalId", acquirerTerminal.acquirerTerminalId)
                .withIndexed("acquirerStoreId", acquirerTerminal.acquirerStoreId)
                .withIndexed("configuredApplicationIds", acquirerTerminal.configuredApplicationIds, nested = false)
                .withIndexedIf("supportedApplicationIds", acquirerTerminal.supportedApplicationIds) { it.size != acquirerTerminal.configuredApplicationIds.size }
                .withIndexed("loyaltyPolicy", acquirerTerminal.loyaltyPolicy)
                .withIndexed("refundPolicy", acquirerTerminal.refundPolicy)
                .withIndexed("cancellationPolicy", acquirerTerminal.cancellationPolicy)
                .withIndexed("compatibility", acquirerTerminal.compatibility)
                .withIndexed("derived", acquirerTerminal.derived)
                .withIndexedIf("default", acquirerTerminal.isDefault) { it }
        }

        /**
         * Lists the processor and the three identifiers, passing whether compatibility is NONE as
         * describe's flag.
         */
        fun shortDescription(acquirerTerminal: AcquirerTerminalImpl) = acquirerTerminal.describe(
            "AcquirerTerminal",
            arrayOf(acquirerTerminal.processor, acquirerTerminal.terminalId, acquirerTerminal.acquirerTerminalId, acquirerTerminal.acquirerStoreId),
            acquirerTerminal.compatibility == ClientCompatibility.NONE,
        )

        /**
         * Passes null rather than false for a terminal that is not the default, and lists
         * supported rather than configured AIDs.
         */
        fun describeFull(acquirerTerminal: AcquirerTerminalImpl) = acquirerTerminal.describe(
            "AcquirerTerminal",
            arrayOf(
                acquirerTerminal.processor,
                acquirerTerminal.run { if (!isDefault) null else isDefault },
                acquirerTerminal.terminalId,
                acquirerTerminal.acquirerTerminalId,
                acquirerTerminal.acquirerStoreId,
                acquirerTerminal.supportedApplicationIds,
                acquirerTerminal.loyaltyPolicy,
                acquirerTerminal.refundPolicy,
                acquirerTerminal.cancellationPolicy,
            ),
            acquirerTerminal.compatibility == ClientCompatibility.NONE,
        )

        /**
         * Each of these three helpers fills a new builder of its kind and builds it at once.
         */
        fun toBundle(acquirerTerminal: AcquirerTerminalImpl, type: OutputType<PersistableBundle>, alternate: Boolean) = fillBuilder(BundleOutput(type), acquirerTerminal, alternate).build()

        fun toCsv(acquirerTerminal: AcquirerTerminalImpl, type: OutputType<String>, alternate: Boolean, index: Int?) = fillBuilder(CsvOutput(type, index), acquirerTerminal, alternate, index).build()

        fun toJson(acquirerTerminal: AcquirerTerminalImpl, type: OutputType<String>, alternate: Boolean) = fillBuilder(JsonOutput(type), acquirerTerminal, alternate).build()
    }
}
