/*
 * Models a terminal configuration built from acquirer terminals, store data and a currency list,
 * and exposes both merged views and per-processor or per-aid lookups over it. Construction puts
 * the derived acquirer terminal first and adds the store country's currency, so lookups that scan
 * in order favour the derived terminal. Most merged values are computed on first read, without
 * synchronization, and cached for the life of the instance. Output requests are routed by type in
 * toOutput, and the bundle, CSV and JSON forms all take their fields from the companion fill
 * function.
 */
package io.renbeza.client.meta.terminal

import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.ClientUtil
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Terminal
import io.renbeza.client.domain.TerminalUtil
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.dispatch.BundleOutput
import io.renbeza.client.meta.dispatch.CsvOutput
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.IndexedOutput
import io.renbeza.client.meta.dispatch.OutputBuilder
import io.renbeza.client.meta.dispatch.StringOutput
import io.renbeza.client.meta.dispatch.asFailure
import io.renbeza.client.meta.dispatch.localiseType
import io.renbeza.client.meta.dispatch.process
import io.renbeza.client.meta.dispatch.toException
import io.renbeza.client.meta.dispatch.toJsonObject
import io.renbeza.client.meta.logging2.logError
import io.renbeza.client.meta.logging2.logWarn
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.util.describe
import java.util.Collections
import java.util.Currency
import java.util.Date

/**
 * fullyConfigured sets a cap on the computed compatibility. shouldBeUpdated and updated are
 * private and reach callers only through the explicit getters near the end and through the output
 * fields.
 */
internal class ConfiguredTerminal(
    private val protocol: ProtocolVersion,
    override val configId: String,
    fullyConfigured: Boolean,
    override val partnerId: String,
    override val store: StoreData,
    supportedCurrencies: Collection<Currency>,
    acquirerTerminals: Collection<AcquirerTerminalImpl>,
    override val created: Long? = null,
    override val changed: Long? = null,
    private val updated: Long? = null,
    private val shouldBeUpdated: UpdateStatus,
) : Terminal, IndexedOutput {

    /**
     * These convert epoch-millisecond values to Date only when first read, for the output fields
     * in fill. A null timestamp stays null.
     */
    internal val createdDate: Date? by lazy(LazyThreadSafetyMode.NONE) { created?.let { Date(it) } }
    internal val changedDate: Date? by lazy(LazyThreadSafetyMode.NONE) { changed?.let { Date(it) } }
    internal val updatedDate: Date? by lazy(LazyThreadSafetyMode.NONE) { updated?.let { Date(it) } }

    /**
     * This caps compatibilityLazy: the result computed from the acquirer terminals is coerced down
     * to this value.
     */
    internal val configuredCompatibility: ClientCompatibility =
        if (fullyConfigured) ClientCompatibility.FULL else ClientCompatibility.PARTIAL
    /**
     * The input order is kept unless a derived terminal exists and is not already first, in which
     * case it is moved to the front. For example, [A, D(derived), B] becomes [D, A, B]. Duplicates
     * collapse under set equality.
     */
    override val acquirerTerminals: Set<AcquirerTerminalImpl> = Collections.unmodifiableSet(run {

        val defaultTerminal = acquirerTerminals.firstOrNull(AcquirerTerminalImpl::isDerived)

        // The set is copied unchanged when the input is empty, has no derived terminal, or already
        // starts with the derived one.
        if (acquirerTerminals.isEmpty() || defaultTerminal == null || defaultTerminal == acquirerTerminals.first()) {
            acquirerTerminals.toSet()
        } else {
            // The default acquirer terminal is ordered first
            val ordered = LinkedHashSet<AcquirerTerminalImpl>()
            ordered.add(defaultTerminal)
            for (acquirerTerminal in acquirerTerminals) {
                if (acquirerTerminal != defaultTerminal) {
                    // Any later derived terminals keep their relative position after the first
                    // one, and a warning is logged.
                    if (acquirerTerminal.isDerived) {
                        logWarn("Multiple default acquirer terminals: %s: %s !~ %s", configId, acquirerTerminal, defaultTerminal)
                    }
                    ordered.add(acquirerTerminal)
                }
            }
            ordered
        }
    })

    /**
     * A processor is reported only when there is exactly one acquirer terminal. With none, or with
     * two or more, this is null, and derived is then true.
     */
    override val processor: PaymentProcessor?
        get() = if (acquirerTerminals.size == 1) acquirerTerminals.first().processor else null

    /**
     * If several acquirer terminals carry ids, for example "1" and "2", reading id throws. Because
     * the lazy initializer threw, the value is not cached and the next read tries again.
     */
    private val terminalIdLazy by lazy(LazyThreadSafetyMode.NONE) {

        // A single terminal id is only available when exactly one acquirer terminal has one
        val collect = acquirerTerminals.mapNotNull { it.terminalId }

        // When no acquirer terminal has an id, id is null rather than an error.
        if (collect.isEmpty()) null else {
            if (collect.size != 1) {
                throw UnsupportedOperationException("deprecated: use AcquirerTerminal.terminalId").asFailure()
            }
            collect.first()
        }
    }

    /**
     * The input is copied into an insertion-ordered set, so duplicates are dropped and order is
     * kept. The store country's currency is appended if it is missing, so [EUR] with a USD store
     * gives [EUR, USD].
     */
    override val supportedCurrencies: Set<Currency> = Collections.unmodifiableSet(LinkedHashSet(supportedCurrencies).let { s ->
        val defaultCurrency = store.country.currency()
        if (!s.contains(defaultCurrency)) s.add(defaultCurrency)
        s
    })

    override val id: String?
        get() = terminalIdLazy

    /**
     * The result is NONE when no fully compatible aid exists, PARTIAL when any acquirer terminal
     * is not FULL, and FULL otherwise. It is then capped at configuredCompatibility using
     * ClientCompatibility's ordering.
     */
    private val compatibilityLazy by lazy(LazyThreadSafetyMode.NONE) {
        when {
            supportedApplicationIds.isEmpty() -> ClientCompatibility.NONE
            acquirerTerminals.any { it.compatibility != ClientCompatibility.FULL } -> ClientCompatibility.PARTIAL
            else -> ClientCompatibility.FULL
        }.coerceAtMost(configuredCompatibility)
    }
    override val compatibility
        get() = compatibilityLazy

    override val derived: Boolean
        get() = processor == null

    /**
     * Protocols older than 20.0 skip the ClientUtil.available check, so there only compatibility
     * decides readiness.
     */
    override val ready: Boolean
        get() = (protocol < ProtocolVersions.protocol_20_0 || ClientUtil.available(configId)) &&
            compatibility != ClientCompatibility.NONE

    /**
     * Only FULL acquirer aids are kept, and they are sorted by their natural order before being
     * keyed by aid string. associate keeps the last entry for a repeated aid, so the later one in
     * sort order wins here.
     */
    private val supportedApplicationIdsLazy by lazy(LazyThreadSafetyMode.NONE) {
        acquirerTerminals
            .flatMap { it.configuredApplicationIds.values }
            .filter { it.compatibility == ClientCompatibility.FULL }
            .sorted()
            .toSet()
            .associate { it.aidInstance.aid to it.aidInstance }
    }
    override val supportedApplicationIds: Map<String, AidImpl>
        get() = supportedApplicationIdsLazy

    /**
     * This throws a failure with code 320 and error code 1016, and the message lists the keys of
     * the merged supported map.
     */
    override fun supported(aid: String): AidImpl =
        supportedOrNull(aid) ?: throw FailureImpl(
            code = 320,
            errorCode = 1016,
            message = "!supported: $aid != ${supportedApplicationIds.keys}"
        ).toException()

    /**
     * The scan follows acquirerTerminals order, so the derived terminal, which is placed first,
     * answers before the others.
     */
    override fun supportedOrNull(aid: String): AidImpl? {
        for (terminal in acquirerTerminals) {
            val supported = terminal.supportedOrNull(aid)
            if (supported != null) return supported
        }
        return null
    }

    /**
     * This returns null when processor is null or when no acquirer terminal has that processor.
     */
    override fun supportedApplicationIds(processor: PaymentProcessor?): Map<String, AidImpl>? =
        acquirerTerminal(processor)?.supportedApplicationIds

    /**
     * Aids are grouped across acquirer terminals, each group is reduced to one entry by
     * pickPreferredFor, and the entries are ordered by PriorityComparator. toMap keeps that order.
     */
    private val configuredApplicationIdsLazy by lazy(LazyThreadSafetyMode.NONE) {

        acquirerTerminals.flatMap { it.configuredApplicationIds.values }
            .groupBy { aid -> aid.aidInstance.aid } // Same aid on several acquirer terminals: pick the preferred one
            .map { e -> e.key to pickPreferredFor(e.value) }
            .sortedWith(PriorityComparator())
            .toMap()
    }
    override val configuredApplicationIds: Map<String, AcquirerAidImpl>
        get() = configuredApplicationIdsLazy

    override fun configuredApplicationIds(processor: PaymentProcessor?): Map<String, AcquirerAidImpl>? =
        acquirerTerminal(processor)?.configuredApplicationIds

    /**
     * groupBy never yields an empty group, so sorted.first() always has an element. The first FULL
     * entry in sort order is chosen, or the first entry overall if none is FULL.
     */
    internal fun pickPreferredFor(acquirerIds: List<AcquirerAidImpl>): AcquirerAidImpl {
        if (acquirerIds.size == 1) {
            return acquirerIds.first()
        }
        val sorted = acquirerIds.sorted()
        val preferred = sorted.firstOrNull { it.compatibility == ClientCompatibility.FULL } ?: sorted.first()
        logError("Multiple acquirer terminals with same supported aid, using: %s !~ %s", preferred, sorted)
        return preferred
    }

    /**
     * The first acquirer terminal in order that configures the aid supplies the result. This does
     * not go through pickPreferredFor.
     */
    override fun configuredOrNull(aid: String): AcquirerAidImpl? {
        for (terminal in acquirerTerminals) {
            val acquirer = terminal.configuredOrNull(aid)
            if (acquirer != null) return acquirer
        }
        return null
    }

    /**
     * This is the throwing form of configuredOrNull, with the same 320/1016 failure as supported.
     * The message lists the merged configured keys.
     */
    override fun configured(aid: String): AcquirerAidImpl =
        configuredOrNull(aid) ?: throw FailureImpl(
            code = 320,
            errorCode = 1016,
            message = "!configured: $aid != ${configuredApplicationIds.keys}"
        ).toException()

    /**
     * find returns the first acquirer terminal with an equal processor. A null processor always
     * gives null.
     */
    override fun acquirerTerminal(processor: PaymentProcessor?): AcquirerTerminalImpl? =
        processor?.let { p -> acquirerTerminals.find { it.processor == p } }

    /**
     * The acquirer terminal comes from the AcquirerAidImpl that configuredOrNull finds for the
     * aid.
     */
    override fun acquirerTerminal(aid: String): AcquirerTerminalImpl? =
        configuredOrNull(aid)?.acquirerTerminal

    /**
     * The merge runs over all acquirer terminals on first read. The per-processor overload below
     * returns one terminal's own policy instead.
     */
    private val loyaltyPolicyLazy by lazy(LazyThreadSafetyMode.NONE) { acquirerTerminals.mergeSupportedDetail() }
    override val loyaltyPolicy: LoyaltyPolicyData
        get() = loyaltyPolicyLazy
    override fun loyaltyPolicy(processor: PaymentProcessor?): LoyaltyPolicyData? =
        acquirerTerminal(processor)?.loyaltyPolicy

    /**
     * Generate a loyaltyPolicy for only those acquirerTerminals that can be selected
     * via the specified applicationIds.
     */
    fun selectAcquirerTerminals(applicationIds: Collection<AidImpl>): LoyaltyPolicyData {
        // Aids with no configured acquirer terminal are dropped. One terminal can appear more than
        // once if several of the given aids map to it.
        val selected = applicationIds.mapNotNull { supportedAid ->
            acquirerTerminal(supportedAid.aid)
        }
        return selected.mergeSupportedDetail()
    }

    /**
     * The refund policy is merged across all acquirer terminals once and cached.
     */
    private val refundPolicyLazy by lazy(LazyThreadSafetyMode.NONE) { acquirerTerminals.mergeLinkedDetail() }
    override val refundPolicy: ProcessorRefundPolicy
        get() = refundPolicyLazy
    override fun refundPolicy(processor: PaymentProcessor?): ProcessorRefundPolicy? =
        acquirerTerminal(processor)?.refundPolicy

    /**
     * The cancellation policy is merged across all acquirer terminals once and cached.
     */
    private val cancellationPolicyLazy by lazy(LazyThreadSafetyMode.NONE) { acquirerTerminals.mergeStatusDetail() }
    override val cancellationPolicy: CancellationPolicyImpl
        get() = cancellationPolicyLazy
    override fun cancellationPolicy(processor: PaymentProcessor?): CancellationPolicyImpl? =
        acquirerTerminal(processor)?.cancellationPolicy

    /**
     * The text is built once. Because describeAll reads ready, which may call
     * ClientUtil.available, the cached text reflects availability at the time of the first read.
     */
    private val textLazy by lazy(LazyThreadSafetyMode.NONE) { describeAll(this) }
    val text: String get() = textLazy

    override fun toString(): String = text

    /**
     * Only the default JSON form, which is neither alternate nor localised, is cached. Other JSON
     * requests are rebuilt each time in toOutput.
     */
    private val jsonLazy by lazy(LazyThreadSafetyMode.NONE) { toJson(this, OutputTypes.JSON, false) }
    val json: String get() = jsonLazy

    /**
     * This appends the same fields that fill writes, so an embedding builder gets the same layout
     * as the standalone outputs.
     */
    override fun <T> appendTo(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> =
        builder.fill(this, alternate, index)

    /**
     * OutputUtil.delegate maps the requested type to a base type for the branch choice.
     * JSON_OBJECT re-enters as localised JSON and parses the string. Unknown types fall back to
     * type.process.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
        when (OutputUtil.delegate(type)) {
            OutputTypes.STRING -> (if (alternate) describeShort(this) else text) as T
            OutputTypes.SHORT_STRING -> describeShort(this) as T
            OutputTypes.JSON -> (if (alternate || type is LocalisedOutputType) toJson(this, type as OutputType<String>, alternate) else json) as T
            OutputTypes.JSON_OBJECT -> toOutput(OutputTypes.JSON.localiseType(type), alternate, index, logLevel, tag).toJsonObject() as T
            OutputTypes.CSV -> toText(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> type.process(this, alternate, index, logLevel, tag)
        }

    /**
     * Identity short-circuits the check. Otherwise only these fields are compared: store,
     * currencies and protocol are ignored.
     */
    override fun equals(other: Any?) =
        other is ConfiguredTerminal && this === other ||
                other is ConfiguredTerminal &&
                configId == other.configId &&
                partnerId == other.partnerId &&
                created == other.created &&
                changed == other.changed &&
                updated == other.updated &&
                shouldBeUpdated == other.shouldBeUpdated &&
                acquirerTerminals == other.acquirerTerminals

    /**
     * Hashing on configId alone stays consistent with equals, because equal instances always share
     * configId.
     */
    override fun hashCode() = configId.hashCode()

    /**
     * Iteration follows the derived-first order built at construction.
     */
    override fun iterator() = acquirerTerminals.iterator()

    fun getShouldBeUpdated(): UpdateStatus = shouldBeUpdated

    fun getUpdated(): Long? = updated

    internal companion object {

        /**
         * Default formatting applied to the bundle, csv and json outputs.
         */
        internal fun <T> OutputBuilder<T>.fill(terminal: ConfiguredTerminal, alternate: Boolean, index: Int? = null): OutputBuilder<T> = this
            .append("configId", terminal.configId)
            .append("partnerId", terminal.partnerId, false)
            .append("ready", terminal.ready)
            .append("created", terminal.createdDate, false, alternate)
            .append("changed", terminal.changedDate, false, alternate)
            .append("updated", terminal.updatedDate, false, alternate)
            .append("shouldBeUpdated", terminal.shouldBeUpdated, loggable = alternate)
            .append("compatibility", terminal.compatibility)
            .append("store", terminal.store, false)
            .append("loyaltyPolicy", terminal.loyaltyPolicy, loggable = true)
            .append("refundPolicy", terminal.refundPolicy, loggable = true)
            .append("cancellationPolicy", terminal.cancellationPolicy, loggable = true)
            .append("defaultCurrency", TerminalUtil.defaultCurrency(terminal), false)
            .append("supportedCurrencies", terminal.supportedCurrencies)
            .append("configuredApplicationIds", terminal.configuredApplicationIds, loggable = true)
            .appendIf("supportedApplicationIds", terminal.supportedApplicationIds, check = ConfiguredIdSizeCheck(terminal))
            .append("acquirerTerminals", terminal.acquirerTerminals)
            .append("derived", terminal.derived)

        /**
         * The output is verbose when the terminal is not ready, or when shouldBeUpdated is at or
         * above SHOULD_BE_UPDATED.
         */
        internal fun describeAll(terminal: ConfiguredTerminal): String =
                describe(terminal, "Terminal", terminal.configId, terminal.partnerId, TerminalUtil.processors(terminal), terminal.supportedApplicationIds.values,
                        verbose = !terminal.ready || terminal.shouldBeUpdated >= UpdateStatus.SHOULD_BE_UPDATED)

        /**
         * This applies the same verbosity rule as describeAll but includes only configId, with no
         * processors or aids.
         */
        internal fun describeShort(terminal: ConfiguredTerminal): String =
                describe(terminal, "Terminal", terminal.configId, verbose = !terminal.ready || terminal.shouldBeUpdated >= UpdateStatus.SHOULD_BE_UPDATED)

        /**
         * Each of these builders runs fill into a fresh output and builds it. toText also passes
         * the row index to the CSV output.
         */
        internal fun toBundle(terminal: ConfiguredTerminal, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle =
            BundleOutput(type).fill(terminal, alternate).build()

        internal fun toText(terminal: ConfiguredTerminal, type: OutputType<String>, alternate: Boolean, index: Int?): String =
            CsvOutput(type, index).fill(terminal, alternate, index).build()

        internal fun toJson(terminal: ConfiguredTerminal, type: OutputType<String>, alternate: Boolean): String =
            StringOutput(type).fill(terminal, alternate).build()

    }

}
