/*
 * Builds the client's view of what a connected terminal app supports, and exposes it through the
 * Capabilities interface. The constructor copies the caller's collections into ordered read-only
 * sets. It builds a per-action compatibility table from the descriptor's version plus caller
 * overrides, and folds that table into one overall compatibility. Readiness is built on demand and
 * cached until the quarantine state flips or resetReadiness clears it. The companion object
 * renders the same fields as brief or full text, JSON, CSV or a PersistableBundle; toOutput picks
 * the format, and the full-text and plain JSON forms are cached lazily.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Action
import io.renbeza.client.Capabilities
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Privilege
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.config.ConfigureAtRenbeza
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.GetRuntime
import io.renbeza.client.config.GetRenbezaKey
import io.renbeza.client.config.GetStore
import io.renbeza.client.config.GetStores
import io.renbeza.client.config.LaunchRenbeza
import io.renbeza.client.config.LoginAtRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.config.ReleaseRenbeza
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.terminal.ConfiguredTerminal
import io.renbeza.client.meta.terminal.SimpleAcquirer
import io.renbeza.client.meta.terminal.UpdateStatus
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.RefundTransaction
import java.util.Collections
import java.util.Currency
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.collections.emptyMap
import kotlin.collections.emptySet
import kotlin.collections.first
import io.renbeza.client.meta.util.describe as describeObject

/**
 * Immutable apart from the readiness cache and timestamp. The defaulted bit field drives
 * unrestricted, hasCapability and the flag suffix of the full description, while the nullable
 * authenticated and locked values are read as false when null.
 */
internal class RenbezaCapabilities(val client: DefaultClient,
                                   val id: String,
                                   private val partnerId: String,
                                   val protocol: ProtocolVersion,
                                   override val descriptor: SdkInfo,
                                   private val authenticated: Boolean?,
                                   private val locked: Boolean?,
                                   override val terminal: ConfiguredTerminal?,
                                   private val paymentServiceProvider: PaymentServiceProvider?,
                                   val defaulted: Int,
                                   privileges: Collection<Privilege>,
                                   defaultScheme: Scheme? = null,
                                   supportedSchemes: Collection<Scheme>,
                                   supportedLocales: Collection<Locale>,
                                   supportedTippingVariants: Collection<TippingVariant>,
                                   supportedLocalisedTextIds: Set<Int>,
                                   supportedActions: Map<Class<out Action<*>>, ClientCompatibility>?) : Capabilities {

    /**
     * Each collection is copied into a LinkedHashSet, which keeps the caller's order and drops
     * duplicates, then wrapped read-only, so later changes to the caller's collection do not show
     * through.
     */
    private val privileges: Set<Privilege> = Collections.unmodifiableSet(LinkedHashSet(privileges))

    private val supportedSchemes: Set<Scheme> = Collections.unmodifiableSet(LinkedHashSet(supportedSchemes))

    private val supportedLocales: Set<Locale> = Collections.unmodifiableSet(LinkedHashSet(supportedLocales))

    private val supportedTippingVariants: Set<TippingVariant> =
        Collections.unmodifiableSet(LinkedHashSet(supportedTippingVariants))

    private val supportedLocalisedTextIds: Set<Int> = Collections.unmodifiableSet(LinkedHashSet(supportedLocalisedTextIds))

    /**
     * Resolved once on first access without locking, so concurrent first reads may each build a
     * value. A null terminal, a null list or an empty list all give null.
     */
    override val acquirer: SimpleAcquirer? by lazy(LazyThreadSafetyMode.NONE) {
        terminal?.acquirerTerminals?.let {
            when {
                it.isEmpty() -> null
                // With exactly one acquirer terminal, both its terminal ID and store ID are
                // carried over, and any missing value becomes "N/A".
                it.size == 1 -> it.first().let { acquirerTerminal ->
                    SimpleAcquirer(
                            acquirerTerminal.processor,
                            null,
                            acquirerTerminal.acquirerTerminalId ?: "N/A",
                            acquirerTerminal.acquirerStoreId ?: "N/A",
                            "N/A"
                    )
                }
                else -> it.firstOrNull { a -> a.isDerived }?.let { a ->
                    SimpleAcquirer(
                            a.processor,
                            null,
                            "N/A",
                            a.acquirerStoreId ?: "N/A",
                            "N/A"
                    )
                } ?: it.first().let { a ->
                    SimpleAcquirer(
                            a.processor,
                            null,
                            "N/A",
                            a.acquirerStoreId ?: "N/A",
                            "N/A"
                    )
                }
            }
        }
    }

    /**
     * The constructor's default scheme is kept only when it appears among the supported schemes;
     * otherwise it becomes null, so getDefaultScheme never names a scheme that get(schemeId) would
     * not find by search.
     */
    private val defaultScheme = defaultScheme?.takeIf(supportedSchemes::contains)

    override fun getTargetApp(): RenbezaTargetApp = descriptor.targetApp

    override fun getTerminalConfigId() = terminal?.configId

    /**
     * True when no capability bits are set; in that case hasCapability returns false for every
     * argument.
     */
    val unrestricted = defaulted == 0

    /**
     * Recomputed from the terminal on each read, so it follows whatever the terminal currently
     * holds, and it is empty rather than null when there is no terminal.
     */
    override val supportedCurrencies: Set<Currency> get() =
        terminal?.supportedCurrencies ?: emptySet()

    override val supportedApplicationIds: Map<String, Aid> get() =
        terminal?.supportedApplicationIds ?: emptyMap()


    /**
     * Set when the object is built and moved only by resetReadiness.
     */
    var timestamp: Long = System.currentTimeMillis()
        private set

    /**
     * Volatile so a value written by one thread is seen by others; concurrent misses may each
     * build and store a readiness, and the last write stays.
     */
    @Volatile
    private var readinessCache: TerminalReadiness? = null

    override fun getReadiness(): TerminalReadiness {
        val values = readinessCache
        // The quarantine state is read fresh on every call, because a cached readiness is valid
        // only while its quarantined flag still matches it.
        val quarantined = FailureQuarantine.instance.quarantineEnd != null
        // Example: a readiness cached while no quarantine was active is rebuilt once a quarantine
        // end appears, and then reused while the quarantine lasts.
        if (values != null && values.quarantined == quarantined) {
            return values
        }
        val authenticated = this.authenticated == true
        val readyResult = terminal?.ready == true
        // Without a terminal, the readiness reports NONE compatibility and UNKNOWN update status
        // instead of failing.
        val update = terminal?.compatibility ?: ClientCompatibility.NONE
        val updateStatus = terminal?.shouldBeUpdated ?: UpdateStatus.UNKNOWN
        val locked = this.locked == true
        return TerminalReadiness(authenticated, readyResult, updateStatus, update, quarantined, locked, descriptor).also {
            readinessCache = it
        }
    }

    override fun getStore() = terminal?.store

    /**
     * An action is supported only if it has an entry in the table whose value is not NONE; absent
     * classes and null give false.
     */
    override fun contains(action: Class<out Action<*>>?) =
        action != null && supportedActions[action]?.let { it != ClientCompatibility.NONE } ?: false

    override fun contains(privilege: Privilege?) = privilege != null && privileges.contains(privilege)

    /**
     * Falls back to 600_000 when there is no terminal, no cancellation policy or no interval.
     */
    override val cancellationInterval: Long get() = terminal?.cancellationPolicy?.interval ?: 600_000L

    /**
     * Gets (known) scheme by its ID.
     *
     * @param schemeId the ID of the scheme to be returned.
     * @return the scheme or null if the scheme is not supported.
     */
    override operator fun get(schemeId: Int?): Scheme? {
        // Null IDs resolve to no scheme rather than being compared.
        if (schemeId == null) {
            return null
        }
        // The NO_SCHEME ID is always answered, even when that scheme is not in the supported set.
        return if (schemeId == Scheme.NO_SCHEME.id) {
            Scheme.NO_SCHEME
        } else {
            // Linear search over the supported schemes in their original order; the first scheme
            // with a matching ID wins.
            supportedSchemes.firstOrNull { it.id == schemeId }
        }
    }

    /**
     * The defaults come first and the caller's map is applied last, so a caller entry replaces the
     * default for the same class. Here the name supportedActions inside apply is the nullable
     * constructor parameter, not this property.
     */
    override val supportedActions = mutableMapOf<Class<out Action<*>>, ClientCompatibility>().apply {
        val complete = ClientCompatibility.FULL
        // Each version-gated action is FULL when the descriptor's version is at least the named
        // protocol version. Below it, most drop to PARTIAL, but ReleaseRenbeza drops to NONE,
        // which makes contains return false for it.
        put(PaymentTransaction::class.java, when {
            descriptor.version >= ProtocolVersions.paymentVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })
        put(LoyaltyTransaction::class.java, when {
            descriptor.version >= ProtocolVersions.paymentVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })
        put(GetTransactions::class.java, when {
            descriptor.version >= ProtocolVersions.transactionsVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })
        put(RefundTransaction::class.java, ClientCompatibility.FULL )
        put(GetTransaction::class.java, ClientCompatibility.FULL)
        put(GetReceipt::class.java, ClientCompatibility.FULL)
        put(GetBatches::class.java, ClientCompatibility.FULL)
        put(CancelTransaction::class.java, ClientCompatibility.FULL)
        put(ProcessPendingTransaction::class.java, ClientCompatibility.FULL)
        put(ReleaseRenbeza::class.java, when {
            descriptor.version >= ProtocolVersions.releaseVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.NONE
        })
        put(GetStore::class.java, when {
            descriptor.version >= ProtocolVersions.storeVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })

        put(GetStores::class.java, when {
            descriptor.version >= ProtocolVersions.storeVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })

        put(ConfigureRenbeza::class.java, when {
            descriptor.version >= ProtocolVersions.storeVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })

        put(LaunchRenbeza::class.java, when {
            descriptor.version >= ProtocolVersions.storeVersion -> ClientCompatibility.FULL
            else -> ClientCompatibility.PARTIAL
        })
        // These actions are always FULL unless the caller's map says otherwise.
        put(GetRuntime::class.java, complete)
        put(GetCapabilities::class.java, complete)
        put(GetRenbezaKey::class.java, complete)
        put(LoginRenbeza::class.java, complete)
        put(LoginAtRenbeza::class.java, complete)
        put(ConfigureAtRenbeza::class.java, complete)
        supportedActions?.let { putAll(it) }
    }

    /**
     * Needs supportedActions to be filled first, which the declaration order gives. Example:
     * values {FULL, PARTIAL, NONE} give PARTIAL, and {FULL, NONE} give NONE.
     */
    override val compatibility: ClientCompatibility = when {
        this.supportedActions.values.all { it == ClientCompatibility.FULL } -> ClientCompatibility.FULL
        this.supportedActions.values.any { it === ClientCompatibility.PARTIAL } -> ClientCompatibility.PARTIAL
        else -> ClientCompatibility.NONE
    }

    /** Returns true if all bits of [capability] are set in the (non-zero) [defaulted] bits. */
    fun hasCapability(capability: Int) = defaulted != 0
            && capability != 0
            && defaulted and capability == capability

    /**
     * Also true for every argument when defaulted is zero, and for a zero argument.
     */
    fun lacksCapability(capability: Int) = !hasCapability(capability)

    /**
     * Dropping the cache makes the next getReadiness rebuild readiness from the stored fields.
     */
    fun resetReadiness(time: Long) {
        readinessCache = null
        timestamp = time
    }

    override fun getPartnerId() = partnerId

    override fun getAuthenticated() = authenticated

    override fun getLocked() = locked

    override fun getPaymentServiceProvider() = paymentServiceProvider

    override fun getPrivileges() = privileges

    override fun getDefaultScheme() = defaultScheme

    override fun getSupportedSchemes() = supportedSchemes

    override fun getSupportedLocales() = supportedLocales

    override fun getSupportedLocalisedTextIds() = supportedLocalisedTextIds

    override fun getSupportedTippingVariants() = supportedTippingVariants

    override fun equals(other: Any?): Boolean {
        // The type check comes before the identity shortcut, so null and foreign types return
        // false at once.
        if (other !is RenbezaCapabilities) {
            return false
        }
        if (this === other) {
            return true
        }
        // Comparing readiness calls getReadiness on both sides, which may fill their caches. The
        // id is one of the fields compared, which keeps equal objects' hash codes equal.
        return id == other.id
                && partnerId == other.partnerId
                && unrestricted == other.unrestricted
                && descriptor == other.descriptor
                && target == other.target
                && readiness == other.readiness
                && paymentServiceProvider == other.paymentServiceProvider
                && defaultScheme == other.defaultScheme
                && privileges == other.privileges
                && terminal == other.terminal
                && supportedActions == other.supportedActions
                && supportedSchemes == other.supportedSchemes
                && supportedLocales == other.supportedLocales
                && supportedTippingVariants == other.supportedTippingVariants
                && supportedLocalisedTextIds == other.supportedLocalisedTextIds
    }

    /**
     * Only the id is hashed; that is enough because equal objects always share an id.
     */
    override fun hashCode() = id.hashCode()

    override fun toString() = descriptionText

    /**
     * The descriptive text of the capabilities containing the state of the terminal including its application
     * descriptor and readiness.
     */
    val descriptionText: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Built once; under PUBLICATION, racing threads may each compute it, but the first stored
        // value is the one every caller sees.
        describeFully(this)
    }

    /** The JSON string of the capabilities. */
    val jsonText: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Always the non-alternate JSON form; toOutput uses it only for JSON types that are not
        // localised.
        toJsonText(this, OutputTypes.JSON, false)
    }

    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        // The branch is chosen by the delegate of the requested type, while the type itself is
        // still passed on to the renderers.
        return when (OutputUtil.delegate(type)) {
            // An alternate string gives the brief description; otherwise the cached full
            // description is returned.
            OutputTypes.STRING -> if (alternate) {
                @Suppress("UNCHECKED_CAST")
                describe(this) as T
            } else {
                @Suppress("UNCHECKED_CAST")
                descriptionText as T
            }
            OutputTypes.SHORT_STRING -> {
                @Suppress("UNCHECKED_CAST")
                describe(this) as T
            }
            // Localised JSON types are rendered fresh with the given alternate flag. Any other
            // JSON type gets the cached text, which ignores alternate.
            OutputTypes.JSON -> {
                @Suppress("UNCHECKED_CAST")
                when (type) {
                    is LocalisedOutputType<*, *> -> toJsonText(this, type as OutputType<String>, alternate) // bypassing top-level caching
                    else -> jsonText
                } as T
            }
            // Produced by rendering JSON through a recursive toOutput call with a localised JSON
            // type, then parsing that string.
            OutputTypes.JSON_OBJECT -> {
                @Suppress("UNCHECKED_CAST")
                val json = parseJson(
                        toOutput(localiseType(OutputTypes.JSON, type), alternate, index, logLevel, tag)
                )
                json as T
            }
            OutputTypes.CSV -> {
                @Suppress("UNCHECKED_CAST")
                toCsvText(this, type as OutputType<String>, alternate, index) as T
            }
            OutputTypes.BUNDLE -> {
                @Suppress("UNCHECKED_CAST")
                toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            }
            else -> {
                // Any other output type is handed to the type itself to render or reject.
                type.outputOrFailure(this, alternate, index, logLevel, tag)
            }
        }
    }

    companion object {

        /**
         * Shared by the JSON, CSV and bundle renderers, so every format lists the same fields in
         * the same order. When alternate is true, most values are appended truncated; partnerId,
         * paymentServiceProvider and defaultLocale always pass alternate = false.
         */
        fun <T> OutputBuilder<T>.appendFields(capabilities: RenbezaCapabilities, alternate: Boolean, index: Int? = null): OutputBuilder<T> {
            return appendUnsafe("partnerId", capabilities.partnerId, alternate = false)
                    .appendUnsafe("id", capabilities.id)
                    .appendUnsafe("compatibility", capabilities.compatibility)
                    .appendUnsafe("descriptor", capabilities.descriptor, truncated = alternate)
                    .appendUnsafe("target", capabilities.target)
                    .appendUnsafe("readiness", capabilities.readiness, truncated = alternate)
                    .appendUnsafe("terminal", capabilities.terminal, truncated = alternate)
                    .appendUnsafe("paymentServiceProvider", capabilities.paymentServiceProvider, alternate = false, truncated = alternate)
                    .appendUnsafe("defaultScheme", capabilities.defaultScheme, truncated = alternate)
                    .appendUnsafe("defaultLocale", CapabilitiesUtil.defaultLocale(capabilities), alternate = false)
                    .appendUnsafe("supportedActions", capabilities.supportedActions, truncated = alternate)
                    .appendUnsafe("supportedSchemes", capabilities.supportedSchemes, truncated = alternate)
                    .appendUnsafe("supportedLocales", capabilities.supportedLocales, truncated = alternate)
                    .appendUnsafe("supportedLocalisedTextIds", capabilities.supportedLocalisedTextIds, truncated = alternate)
                    .appendUnsafe("supportedTippingVariants", capabilities.supportedTippingVariants, truncated = alternate)
                    .appendUnsafe("privileges", capabilities.privileges, truncated = alternate)
        }

        /**
         * Builds and returns a string descriptor of these capabilities in a brief way.
         */
        private fun describe(capabilities: RenbezaCapabilities): String {
            // The brief form leaves out privileges, localised text IDs, tipping variants and the
            // flag bits; the last argument is true only when capability bits are set.
            return describeObject(
                    capabilities,
                    "Capabilities",
                    arrayOf<Any?>(
                            capabilities.descriptor.app,
                            capabilities.descriptor.sdkVersion,
                            capabilities.target,
                            capabilities.partnerId,
                            capabilities.id,
                            capabilities.readiness,
                            capabilities.terminal,
                            capabilities.listActions()
                    ),
                    capabilities.defaulted != 0
            )
        }

        private fun toJsonText(capabilities: RenbezaCapabilities, type: OutputType<String>, alternate: Boolean): String {
            // Fields are appended to a fresh builder each call, so nothing from an earlier render
            // carries over.
            return JsonOutput(type).appendFields(capabilities, alternate, null).build()
        }

        private fun toCsvText(capabilities: RenbezaCapabilities, type: OutputType<String>, alternate: Boolean, index: Int?): String {
            // The index is passed to both the builder and appendFields.
            return CsvOutput(type, index).appendFields(capabilities, alternate, index).build()
        }

        private fun toBundle(capabilities: RenbezaCapabilities, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle {
            // Builds a new bundle for each call, filled with the same fields as the JSON and CSV
            // renderers.
            return BundleOutput(type).appendFields(capabilities, alternate, null).build()
        }

        fun RenbezaCapabilities.listActions(): List<String>? {
            // Only actions that are not fully supported are listed.
            return supportedActions.filter { it.value != ClientCompatibility.FULL }.map {
                // The action's metadata is looked up through the client's manager and may be
                // missing.
                val meta = client.clientManager.findActionMeta(it.key);
                // Class.getName gives the fully qualified class name.
                val messageType = it.key.name
                val messageTypeId = meta?.messageId
                // Example: with message ID 42 and value NONE an entry reads "<class
                // name>:42=NONE". Without metadata or ID it reads "<class name>?=NONE", with no
                // colon.
                val messageTypeDescription = if (meta == null || messageTypeId == null) "?" else {
                    ":$messageTypeId"
                }
                // The list becomes null when every action is FULL, so the description shows no
                // empty list.
                val text = "$messageType$messageTypeDescription"
                "$text=${it.value}"
            }.takeUnless { it.isEmpty() }
        }

        /**
         * Returns an expanded description of these capabilities, adding privileges, non-fully supported actions,
         * localised text IDs, tipping variants and the capability bits.
         */
        private fun describeFully(capabilities: RenbezaCapabilities): String {
            // Example for the flag suffix: defaulted 5 gives binary "101", padded to
            // "d:000000101"; zero flags add no suffix.
            val flags = capabilities.defaulted
            return describeObject(
                    capabilities,
                    "Capabilities",
                    arrayOf<Any?>(
                            capabilities.descriptor.app,
                            capabilities.descriptor.sdkVersion,
                            capabilities.target,
                            capabilities.partnerId,
                            capabilities.id,
                            capabilities.readiness,
                            capabilities.terminal,
                            capabilities.privileges,
                            capabilities.listActions(),
                            capabilities.supportedLocalisedTextIds.takeIf { it.isNotEmpty() },
                            capabilities.supportedTippingVariants.takeIf { it.isNotEmpty() },
                            if (flags != 0) "d:" + Integer.toBinaryString(flags).padStart(9, '0') else null
                    ),
                    capabilities.defaulted != 0
            )
        }
    }

}
