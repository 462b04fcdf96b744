/*
 * Converts between PersistableBundle messages and the client's domain objects. The parse functions
 * read capability, SDK, request-type and time bundles received under a given protocol version, and
 * encodeHeader builds the outgoing header with session, descriptor, client, time, activity and
 * request sections. Implementers supply the client and an optional logger through getClient and
 * getLog; whether a logger exists decides if malformed list entries fail the whole parse or are
 * skipped and logged. Each parse function catches its own failures and returns null rather than
 * throwing. Missing capability values are replaced with defaults, and many of these substitutions
 * set a bit in the flags value handed to RenbezaCapabilities.
 */
package io.renbeza.client.meta.bundles

import android.os.PersistableBundle
import android.util.Log.ERROR
import android.util.Log.INFO
import android.util.Log.WARN
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Privilege
import io.renbeza.client.Privileges
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.meta.codec.RequestType
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.dispatch.AppDescriptor
import io.renbeza.client.meta.dispatch.CapabilityMerger
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.PrivilegeExpressions
import io.renbeza.client.meta.dispatch.RequestOptionsImpl
import io.renbeza.client.meta.dispatch.SdkInfo
import io.renbeza.client.meta.dispatch.RenbezaCapabilities
import io.renbeza.client.meta.dispatch.RenbezaClientManager
import io.renbeza.client.meta.dispatch.environmentType
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Compatibility
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.encodeChunkInfo
import io.renbeza.client.meta.messaging.getNestedBundle
import io.renbeza.client.meta.messaging.getRequestIdString
import io.renbeza.client.meta.messaging.getRequiredPair
import io.renbeza.client.meta.messaging.getRequiredValue
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.messaging.getValueOf
import io.renbeza.client.meta.messaging.packCode
import io.renbeza.client.meta.messaging.putValue
import io.renbeza.client.meta.messaging.unpackKey
import io.renbeza.client.meta.terminal.AcquirerUtil
import io.renbeza.client.meta.util.ServerTimestamp
import io.renbeza.client.meta.util.Version
import java.util.Locale

/**
 * Mixin for the component that exchanges bundles with the connected app; the parse helpers are
 * extension functions, so they are only callable in the scope of an implementer.
 */
interface BundleCodec {

    /**
     * Used for resolving compatibility classes, for the manager whose descriptor and capabilities
     * are encoded, and for the log level written into the session section.
     */
    fun getClient(): DefaultClient

    /**
     * A null logger makes every list decoder in parseCapabilities strict (Compatibility.FULL): the
     * first bad entry throws InvalidDataException, and the outer runCatching turns that into a
     * null result. A non-null logger skips and logs bad entries instead.
     */
    fun getLog(): Logger2?

    private fun RenbezaClientManager?.clientBundle(protocol: ProtocolVersion): PersistableBundle? = this?.run {
        // Yields null when the manager is null, so the header then carries no client section.
        // Otherwise it holds the manager's integrator and merchant identity and its current
        // target.
        PersistableBundle().apply {

            val identifier = integratorId
            val merchant = merchantId
            val ids = integratorIds
            val environment = integratorEnvironment
            val target = currentTarget
            val label = integratorLabel

            this.putValue(Settings.BundleKeys.CardKeys.integratorId, identifier)
            this.putValue(Settings.BundleKeys.CardKeys.merchantId, merchant)
            this.putValue(Settings.BundleKeys.CardKeys.integratorIds, ids)
            // Environment is written as "<environmentType>:<description>" so that both parts
            // travel in one string value.
            this.putValue(Settings.BundleKeys.CardKeys.environment, "${environmentType(environment)}:${environment.description}")
            this.putValue(Settings.BundleKeys.CardKeys.target, target.toString())
            this.putValue(Settings.BundleKeys.CardKeys.label, label)

        }
    }

    /**
     * Yields null for a null descriptor. Otherwise it describes the integrating app, its SDK and
     * its protocol version.
     */
    private fun AppDescriptor?.descriptorBundle(protocol: ProtocolVersion): PersistableBundle? = this?.run {

        PersistableBundle().apply {
            // An unverified descriptor is marked by appending '*' to the key text; for example,
            // key "abc" with isVerified false is sent as "abc*".
            var appKey = key.toString()
            if (!isVerified) {
                appKey += '*'
            }
            putValue(Settings.BundleKeys.PaymentKeys.appKey, appKey)
            putValue(Settings.BundleKeys.PaymentKeys.appId, appId)
            putValue(Settings.BundleKeys.PaymentKeys.appName, appName)
            putValue(Settings.BundleKeys.PaymentKeys.appVersion, appVersion)
            putValue(Settings.BundleKeys.PaymentKeys.appBuild, appBuild)
            putValue(Settings.BundleKeys.PaymentKeys.appName, appName)
            putValue(Settings.BundleKeys.PaymentKeys.appVersion, appVersion)
            putValue(Settings.BundleKeys.PaymentKeys.appFlavor, appFlavor)
            putValue(Settings.BundleKeys.PaymentKeys.appSource, appSource)
            putValue(Settings.BundleKeys.PaymentKeys.buildTime, buildTime)
            putValue(Settings.BundleKeys.PaymentKeys.sdkName, sdkName)
            putValue(Settings.BundleKeys.PaymentKeys.sdkVersion, sdkVersion)
            // The version is split into four separate integer-style entries; parseSdkInfo reads
            // the same four keys back as required values.
            putValue(Settings.BundleKeys.PaymentKeys.protocolMajor, version.major)
            putValue(Settings.BundleKeys.PaymentKeys.protocolMinor, version.minor)
            putValue(Settings.BundleKeys.PaymentKeys.protocolDetail, version.detail)
            putValue(Settings.BundleKeys.PaymentKeys.protocolPatch, version.patch)
        }
    }

    /**
     * Builds RenbezaCapabilities from a terminal bundle. Each section is decoded, and a default
     * plus a flag bit is substituted when that section is missing or empty. With allowEmpty false,
     * a null or empty bundle yields null. Any exception in between, including strict-mode
     * InvalidDataException, also yields null.
     */
    fun PersistableBundle?.parseCapabilities(
        id: String,
        descriptor: SdkInfo,
        allowEmpty: Boolean,
        protocol: ProtocolVersion
    ): RenbezaCapabilities? {
        // With allowEmpty true, a null or empty bundle is replaced by an empty one, so every
        // section below takes its default path.
        val bundle = if (this != null && !isEmpty) {
            this
        } else {
            if (!allowEmpty) {
                return null
            }
            PersistableBundle()
        }
        // Wraps the whole decode so a single failure anywhere produces null instead of a partially
        // built result.
        return kotlin.runCatching {

            val authorized = bundle.getValue(Settings.BundleKeys.TerminalKeys.unrestricted)
            val processing = bundle.getValue(Settings.BundleKeys.TerminalKeys.locked)

            val terminalDescription = bundle.getValue(Settings.BundleKeys.TerminalKeys.descriptionText)

            val decodedRestrictions = run {
                val bundledRestrictions = bundle.getValue(Settings.BundleKeys.TerminalKeys.privileges)
                val logger = getLog()
                // strict decoding when no logger is available
                val compatibility = if (logger == null) Compatibility.FULL else Compatibility.PARTIAL

                // Null when the key is absent. Each entry is parsed into Privilege on its own, so
                // one bad name does not hide the others.
                bundledRestrictions?.run {
                    var errorCount = 0
                    // A failed entry maps to null through getOrNull and is dropped, while
                    // errorCount records it for the summary below.
                    mapIndexedNotNull { index, expression ->
                        kotlin.runCatching {
                            parseEnum(expression, Privilege::class.java)
                        }.onFailure { e ->
                            if (compatibility == Compatibility.FULL) {
                                // Strict mode stops at the first bad entry. The index goes into
                                // the expected text so the failing position can be identified.
                                throw InvalidDataException(protocol, expected = "a[$index]", cause = e)
                            }
                            errorCount++
                            logger?.logFallback(
                                    WARN, e,
                                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                    this, index, e
                            )
                        }.getOrNull()
                    }.also {
                        // A single summary of dropped entries against the list size is emitted
                        // only when something was dropped and ERROR is loggable.
                        if (logger != null && errorCount > 0 && logger.isLoggable(ERROR)) {
                            logger.messageOnce("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d", errorCount, size)
                                    .also {
                                        // messageOnce may return a LogMessage, another message
                                        // object or null. Each kind goes to its matching logger
                                        // call, and null is not logged.
                                        if (it is LogMessage) {
                                            logger.logAtTag(logger.tag, ERROR, it)
                                        } else if (it != null) {
                                            logger.logOnceAtTag(logger.tag, ERROR, it)
                                        }
                                    }
                        }
                    }.takeUnless {
                        // An empty result, whether from no entries or from every entry failing,
                        // becomes null so the fallback below applies.
                        it.isEmpty()
                    }
                }
            }

            // bit flags describing how the capabilities were resolved
            var flags = 0

            // With no decoded privileges, an authorized terminal gets an empty list. Otherwise
            // flags is set to 1 and the protocol's default privilege list is used.
            val totalRestrictions = (decodedRestrictions ?: run {
                if (authorized == true) {
                    listOf()
                } else {
                    flags = 1
                    PrivilegeExpressions.listPrivileges(protocol)
                }
            }).let {
                // LOGIN is added only to explicitly decoded lists under protocols below 8.0, for
                // non-authorized terminals, and only when CONFIG is present; for example, decoded
                // [CONFIG] at protocol 7.x becomes [CONFIG, LOGIN].
                if (decodedRestrictions == null || protocol >= PROTOCOL_8_0 || authorized == true || !it.contains(Privileges.CONFIG)) {
                    it
                } else {
                    // older protocols: config implies login
                    it + Privileges.LOGIN
                }
            }

            val decodedSchemes: List<Scheme>? = run {
                val schemeBundle = bundle.getValue(Settings.BundleKeys.TerminalKeys.schemes)
                val logger = getLog()
                val compatibility = if (logger == null) Compatibility.FULL else Compatibility.PARTIAL

                schemeBundle?.run {
                    // The entry count comes from an explicit count value when present, otherwise
                    // from the number of keys in the bundle.
                    val schemeCount = getValueOf("s", Int::class.java) ?: size()

                    // Chunk info is built only when a chunk index is present; without one, the
                    // schemes are treated as a plain list.
                    val info = getValue(Settings.ListKeys.ChunkKeys.index)?.let { index ->
                        val count = getValue(Settings.ListKeys.ChunkKeys.count) ?: 0
                        val total = getValue(Settings.ListKeys.ChunkKeys.total)
                        // When complete is not sent, it is derived from the numbers: count 5 with
                        // total 5 gives true, and a missing total always gives false.
                        val complete = getValue(Settings.ListKeys.ChunkKeys.complete) ?: (total != null && count >= total)
                        val partial = getValue(Settings.ListKeys.ChunkKeys.partial) ?: false
                        val enabled = getValue(Settings.ListKeys.ChunkKeys.enabled) ?: true
                        // An ordinal outside Mode.values() yields a null mode instead of failing
                        // the decode.
                        val mode = getValue(Settings.ListKeys.ChunkKeys.mode)?.let { ordinal ->
                            try {
                                Mode.values()[ordinal]
                            } catch (e: Exception) {
                                null
                            }
                        }
                        ReadOnlyChunkList.Info(index, count, total, partial, complete, mode, enabled)
                    }

                    var errorCount = 0
                    val list = ArrayList<Scheme>(schemeCount)
                    for (index in 0 until schemeCount) {
                        try {
                            // Entries for which parseScheme returns null are skipped without
                            // counting as errors; only thrown failures increase errorCount.
                            parseScheme(getNestedBundle(index), protocol, getLog())?.let { list.add(it) }
                        } catch (e: Throwable) {
                            if (compatibility == Compatibility.FULL) {
                                throw InvalidDataException(protocol, this, "[$index]", e)
                            }
                            errorCount++
                            logger?.logFallback(
                                    WARN, e,
                                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                    this, index, e
                            )
                        }
                    }

                    // A plain list that ends up empty becomes null and triggers the 0x10 fallback.
                    // A chunked list is kept even when empty, so chunk metadata is never lost.
                    val schemes: List<Scheme>? = if (info == null) {
                        list.takeUnless { it.isEmpty() }
                    } else {
                        // The chunk info is told how many entries were dropped, so it reflects the
                        // failed entries along with the kept ones.
                        info.markDropped(errorCount)
                        ReadOnlyChunkList(list, info)
                    }

                    if (logger != null && errorCount > 0 && logger.isLoggable(ERROR)) {
                        // The summary reports the chunk info when present, otherwise the declared
                        // entry count.
                        logger.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", errorCount, info ?: schemeCount)
                                .also {
                                    if (it is LogMessage) {
                                        logger.logAtTag(logger.tag, ERROR, it)
                                    } else if (it != null) {
                                        logger.logOnceAtTag(logger.tag, ERROR, it)
                                    }
                                }
                    }
                    schemes
                }
            }

            // Missing or empty plain scheme lists fall back to an empty list and set bit 0x10.
            val schemes = decodedSchemes ?: run {
                flags = flags or 0x10
                emptyList()
            }

            // The default scheme is looked up by id among the decoded schemes; an unknown id or a
            // missing value gives null.
            val defaultScheme = bundle.getValue(Settings.BundleKeys.TerminalKeys.defaultScheme)?.let { schemeId ->
                schemes.firstOrNull { it.id == schemeId }
            }

            val store = parseStore(bundle.getValue(Settings.BundleKeys.TerminalKeys.store), protocol, getLog())
            // A store that AcquirerUtil reports as restricted adds bit 0x100.
            if (store != null && AcquirerUtil.isRestricted(store)) {
                flags = flags or 0x100
            }

            val decodedLocales = run {
                val languageTags = bundle.getValue(Settings.BundleKeys.TerminalKeys.locales)
                val logger = getLog()
                val compatibility = if (logger == null) Compatibility.FULL else Compatibility.PARTIAL

                languageTags?.run {
                    var errorCount = 0
                    mapIndexedNotNull { index, languageTag ->
                        kotlin.runCatching {
                            try {
                                // Only tags that carry a region are kept: "da-DK" is kept, while
                                // "da" maps to null and is dropped without counting as an error.
                                // Tags that throw while parsing are dropped in the same way.
                                Locale.forLanguageTag(languageTag).takeUnless { it.country.isNullOrBlank() }
                            } catch (e: Exception) {
                                null
                            }
                        }.onFailure { e ->
                            if (compatibility == Compatibility.FULL) {
                                throw InvalidDataException(protocol, expected = "a[$index]", cause = e)
                            }
                            errorCount++
                            logger?.logFallback(
                                    WARN, e,
                                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                    this, index, e
                            )
                        }.getOrNull()
                    }.also {
                        if (logger != null && errorCount > 0 && logger.isLoggable(ERROR)) {
                            logger.messageOnce("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d", errorCount, size)
                                    .also {
                                        if (it is LogMessage) {
                                            logger.logAtTag(logger.tag, ERROR, it)
                                        } else if (it != null) {
                                            logger.logOnceAtTag(logger.tag, ERROR, it)
                                        }
                                    }
                        }
                    }.takeUnless {
                        it.isEmpty()
                    }
                }
            }

            // Missing or empty locale lists set bit 8 and fall back to the Denmark and United
            // States locales.
            val locales = decodedLocales ?: run {
                flags = flags or 8
                listOf(Country.Denmark.locale(), Country.UnitedStatesOfAmerica.locale())
            }

            // Computed from the store and the locale list before either changes; the result is
            // appended to the final locale list below.
            val storeLocale = CapabilityMerger.preferredLocale(store, locales)

            val decodedCurrencies = run {
                val currencyCodes = bundle.getValue(Settings.BundleKeys.TerminalKeys.currencies)
                val logger = getLog()
                val compatibility = if (logger == null) Compatibility.FULL else Compatibility.PARTIAL

                currencyCodes?.run {
                    var errorCount = 0
                    mapIndexedNotNull { index, code ->
                        kotlin.runCatching {
                            // Codes that Currencies.get rejects are counted and dropped like bad
                            // privilege names.
                            Currencies.get(code)
                        }.onFailure { e ->
                            if (compatibility == Compatibility.FULL) {
                                throw InvalidDataException(protocol, expected = "a[$index]", cause = e)
                            }
                            errorCount++
                            logger?.logFallback(
                                    WARN, e,
                                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                    this, index, e
                            )
                        }.getOrNull()
                    }.also {
                        if (logger != null && errorCount > 0 && logger.isLoggable(ERROR)) {
                            logger.messageOnce("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d", errorCount, size)
                                    .also {
                                        if (it is LogMessage) {
                                            logger.logAtTag(logger.tag, ERROR, it)
                                        } else if (it != null) {
                                            logger.logOnceAtTag(logger.tag, ERROR, it)
                                        }
                                    }
                        }
                    }.takeUnless {
                        it.isEmpty()
                    }
                }
            }

            // Missing or empty currency lists set bit 4 and fall back to the Denmark currency and
            // EUR.
            val currencies = decodedCurrencies ?: run {
                flags = flags or 4
                listOf(Country.Denmark.currency(), Currencies.of("EUR"))
            }

            // Null when there is no store or the store has no country; it is used only to extend
            // the currencies passed to parseConfiguredTerminal.
            val storeCurrency = store?.country?.currency()

            val decodedTipping = run {
                val variantNames = bundle.getValue(Settings.BundleKeys.TerminalKeys.tippingVariants)
                val logger = getLog()
                val compatibility = if (logger == null) Compatibility.FULL else Compatibility.PARTIAL

                variantNames?.run {
                    var errorCount = 0
                    mapIndexedNotNull { index, name ->
                        kotlin.runCatching {
                            // Names that do not match a TippingVariant are counted and dropped.
                            parseEnum(name, TippingVariant::class.java)
                        }.onFailure { e ->
                            if (compatibility == Compatibility.FULL) {
                                throw InvalidDataException(protocol, expected = "a[$index]", cause = e)
                            }
                            errorCount++
                            logger?.logFallback(
                                    WARN, e,
                                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                    this, index, e
                            )
                        }.getOrNull()
                    }.also {
                        if (logger != null && errorCount > 0 && logger.isLoggable(ERROR)) {
                            logger.messageOnce("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d", errorCount, size)
                                    .also {
                                        if (it is LogMessage) {
                                            logger.logAtTag(logger.tag, ERROR, it)
                                        } else if (it != null) {
                                            logger.logOnceAtTag(logger.tag, ERROR, it)
                                        }
                                    }
                        }
                    }.takeUnless {
                        it.isEmpty()
                    }
                }
            }

            val tippingVariants = decodedTipping ?: run {
                // The absence of tipping variants is flagged with 0x20 only from
                // PROTOCOL_DECLARED_FEATURES on; older protocols get an empty list silently.
                if (protocol >= PROTOCOL_DECLARED_FEATURES) {
                    flags = flags or 0x20
                }
                emptyList()
            }

            // Declared feature codes are deduplicated into a set. When they are missing, newer
            // protocols set 0x40 and get an empty set.
            val features: Set<Int> = bundle.getValue(Settings.BundleKeys.TerminalKeys.features)?.toSet() ?: run {
                if (protocol >= PROTOCOL_DECLARED_FEATURES) {
                    flags = flags or 0x40
                }
                LinkedHashSet<Int>().apply {
                    // Below PROTOCOL_DECLARED_FEATURES, the feature set is inferred from the
                    // protocol: 100 always, plus 110 and 200 when the protocol reaches
                    // PROTOCOL_FEATURE_110 and PROTOCOL_8_0 respectively.
                    if (protocol < PROTOCOL_DECLARED_FEATURES) {
                        add(100)
                        if (protocol >= PROTOCOL_FEATURE_110) {
                            add(110)
                        }
                        if (protocol >= PROTOCOL_8_0) {
                            add(200)
                        }
                    }
                }
            }

            val compatibilityBundle = bundle.getValue(Settings.BundleKeys.TerminalKeys.compatibilities)
            // Each key is unpacked and resolved to a class through the client manager. Its value
            // is upper-cased with Locale.ROOT and matched against ClientCompatibility.
            val compatibilities = compatibilityBundle?.keySet()?.mapNotNull { key ->
                val type = getClient().clientManager.resolveClass(key.unpackKey())
                val level = if (type != null) {
                    try {
                        // An unknown level name makes valueOf throw; the entry then becomes null
                        // and is dropped.
                        compatibilityBundle.getString(key)?.let { ClientCompatibility.valueOf(it.uppercase(Locale.ROOT)) }
                    } catch (e: Throwable) {
                        null
                    }
                } else {
                    null
                }
                // An entry is kept only when both the class and the level resolve. If a type
                // repeats, toMap keeps the last level.
                if (type != null && level != null) type to level else null
            }?.toMap() ?: run {
                if (protocol >= PROTOCOL_DECLARED_FEATURES) {
                    flags = flags or 0x80
                }
                emptyMap()
            }

            val terminal = parseTerminal(bundle.getValue(Settings.BundleKeys.TerminalKeys.terminal), protocol, getLog())
            // The store's currency is appended to the list passed here when not already in it; for
            // example, [DKK, EUR] with a store currency X becomes [DKK, EUR, X]. The returned
            // capabilities keep the unextended list.
            val configured = parseConfiguredTerminal(
                    bundle,
                    protocol,
                    store,
                    if (storeCurrency != null && !currencies.contains(storeCurrency)) currencies + storeCurrency else currencies,
                    getLog()
            )
            val client = getClient()
            val configuredTerminal = configured?.first
            // The second value returned by parseConfiguredTerminal holds extra flag bits, which
            // are merged with the ones collected above.
            val allFlags = flags or (configured?.second ?: 0)
            val order: (Privilege, Privilege) -> Int = { first, second -> first.toString().compareTo(second.toString()) }
            // Privileges are sorted and deduplicated by their string form, so a LOGIN added twice
            // appears once.
            val privileges = totalRestrictions.toSortedSet(Comparator(order))
            val allLocales = if (storeLocale != null) locales + storeLocale else locales

            RenbezaCapabilities(
                    client,
                    id,
                    terminalDescription,
                    protocol,
                    descriptor,
                    authorized,
                    processing,
                    configuredTerminal,
                    terminal,
                    allFlags,
                    privileges,
                    defaultScheme,
                    schemes,
                    allLocales,
                    tippingVariants,
                    features,
                    compatibilities
            )
        }.getOrNull()
    }

    /**
     * Reads the connected app's SDK description. A null or empty bundle, or any missing required
     * value, yields null; failures are logged at ERROR when a logger exists.
     */
    fun PersistableBundle?.parseSdkInfo(
        protocol: ProtocolVersion,
        packageName: String,
        targetApp: RenbezaTargetApp
    ): SdkInfo? {
        val logger = getLog()
        this?.takeUnless { it.isEmpty }?.run {
            kotlin.runCatching {
                // The four protocol parts are required, so a bundle without them fails as a whole
                // here.
                val version = Version(
                        getRequiredValue(Settings.BundleKeys.PaymentKeys.protocolMajor, protocol),
                        getRequiredValue(Settings.BundleKeys.PaymentKeys.protocolMinor, protocol),
                        getRequiredValue(Settings.BundleKeys.PaymentKeys.protocolDetail, protocol),
                        getRequiredValue(Settings.BundleKeys.PaymentKeys.protocolPatch, protocol)
                )

                // A target string that matches none of the three names, case-insensitively, is
                // ignored. A target equal to the requested one also gives null, so actualApp
                // exists only when they differ.
                val actualApp = getValue(Settings.BundleKeys.PaymentKeys.target)?.let { text ->
                    val target = when {
                        "PRODUCTION".equals(text, ignoreCase = true) -> RenbezaTarget.PRODUCTION
                        "SANDBOX".equals(text, ignoreCase = true) -> RenbezaTarget.SANDBOX
                        "ANY".equals(text, ignoreCase = true) -> RenbezaTarget.ANY
                        else -> null
                    }
                    if (target != null && target != targetApp.target) {
                        RenbezaTargetApp(targetApp.name, target, targetApp.variant)
                    } else {
                        null
                    }
                }

                if (actualApp != null) {
                    // A bundle target comparing greater than the requested one is logged at INFO
                    // as resolved; otherwise the difference is logged at ERROR as a mismatch.
                    val resolved = actualApp.target > targetApp.target
                    val level = if (resolved) INFO else ERROR
                    val targetLog = getLog()
                    if (targetLog != null && targetLog.isLoggable(level)) {
                        targetLog.messageOnce(
                                "Actual target for connected Renbeza app %s: %s -> %s",
                                if (resolved) "resolved" else "mismatch, integrator uses incorrect target (app)",
                                targetApp,
                                actualApp
                        ).also {
                            if (it is LogMessage) {
                                targetLog.printAtTag(targetLog.tag, level, it)
                            } else if (it != null) {
                                targetLog.printOnceAtTag(targetLog.tag, level, it)
                            }
                        }
                    }
                }

                val buildTime = getValue(Settings.BundleKeys.PaymentKeys.buildTime)
                val buildLabel = getValue(Settings.BundleKeys.PaymentKeys.buildLabel)
                val sdkName = getRequiredValue(Settings.BundleKeys.PaymentKeys.sdkName, protocol)
                val sdkVersion = getRequiredValue(Settings.BundleKeys.PaymentKeys.sdkVersion, protocol)
                val patch = getRequiredValue(Settings.BundleKeys.PaymentKeys.protocolPatch, protocol)
                val appName = getRequiredValue(Settings.BundleKeys.PaymentKeys.appName, protocol)
                val appVersion = getRequiredValue(Settings.BundleKeys.PaymentKeys.appVersion, protocol)
                val appId = getValue(Settings.BundleKeys.PaymentKeys.appId)

                // The bundle's target overrides the requested app when it differs; otherwise the
                // caller's targetApp is kept.
                SdkInfo(
                        version,
                        buildLabel,
                        sdkName,
                        sdkVersion,
                        patch,
                        buildTime,
                        packageName,
                        appId,
                        appName,
                        appVersion,
                        actualApp ?: targetApp
                )
            }.onFailure { e ->
                logger?.logFallback(ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", this, e)
            }.getOrNull()?.run {
                // Returns from parseSdkInfo with the decoded value; only a failed or empty decode
                // falls through to the null return.
                return this
            }
        }
        return null
    }

    /**
     * Yields null for a null or empty bundle or a missing type key, the latter without logging.
     */
    fun PersistableBundle?.parseRequestType(protocol: ProtocolVersion): RequestType? {
        val logger = getLog()
        this?.takeUnless { it.isEmpty }?.run {
            kotlin.runCatching {
                // valueOf needs the exact constant name; an unknown name throws, is logged and
                // gives null.
                getValue<String>(Settings.BundleKeys.ClientKeys.requestType)?.let { RequestType.valueOf(it) }
            }.onFailure { e ->
                logger?.logFallback(ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", this, e)
            }.getOrNull()?.run {
                return this
            }
        }
        return null
    }

    /**
     * Decodes timing information. The layout depends on the protocol, and a failure gives null.
     */
    fun PersistableBundle?.parseVersion(protocol: ProtocolVersion): ServerTimestamp? {
        val logger = getLog()
        this?.takeUnless { it.isEmpty }?.run {
            kotlin.runCatching {
                // From PROTOCOL_5_0 on, server time defaults to "N/A" and device time to 0 when
                // missing or of another type; only createdMillis is required.
                if (protocol >= PROTOCOL_5_0) {

                    val serverTimeText = getValue<String>(Settings.BundleKeys.TimeKeys.serverTime) ?: "N/A"
                    val deviceTimeMillis = getValue(Settings.BundleKeys.TimeKeys.deviceTime) as? Long ?: 0L
                    val timeZoneOffset = getRequiredValue<Long>(Settings.BundleKeys.TimeKeys.createdMillis, protocol)

                    ServerTimestamp(serverTimeText, deviceTimeMillis, timeZoneOffset)

                } else {

                    // Older protocols carry a string and a long under the device time and created
                    // keys, and both must be present.
                    val (deviceTimeZoneId, timezoneOffset) = this.getRequiredPair<String, Long>(
                            Settings.BundleKeys.TimeKeys.deviceTime,
                            Settings.BundleKeys.TimeKeys.createdMillis,
                            protocol
                    )

                    ServerTimestamp(
                            deviceTimeZoneId,
                            timezoneOffset
                    )
                }
            }.onFailure { e ->
                logger?.logFallback(ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", this, e)
            }.getOrNull()?.run {
                return this
            }
        }
        return null
    }

    /**
     * Encodes into a fresh bundle; the overload below does the work.
     */
    fun encodeHeader(
        sessionId: String?,
        requestId: Ticket?,
        request: ManagedRequest?,
        options: RequestOptionsImpl?,
        requestType: RequestType,
        protocol: ProtocolVersion
    ): PersistableBundle = encodeHeader(sessionId, requestId, request, options, requestType, PersistableBundle(), protocol)

    /**
     * Writes every header section into the given bundle and returns that same instance, so callers
     * may pre-fill it. Nullable inputs lead to null values for the matching entries.
     */
    fun encodeHeader(
        sessionId: String?,
        requestId: Ticket?,
        request: ManagedRequest?,
        options: RequestOptionsImpl?,
        requestType: RequestType,
        bundle: PersistableBundle,
        protocol: ProtocolVersion
    ): PersistableBundle {
        val client = getClient()

        val manager = client.clientManager

        // A session section is built only when a session id is present, and it carries the
        // client's current log level alongside it.
        val sessionBundle = sessionId?.run {
            PersistableBundle().apply {
                putValue(Settings.BundleKeys.SessionKeys.sessionId, this@run)
                putValue(Settings.BundleKeys.SessionKeys.logLevel, getClient().log.level)
            }
        }

        bundle.putValue(Settings.BundleKeys.sessionKey, sessionBundle)
        bundle.putValue(Settings.BundleKeys.descriptorKey, manager.descriptor.descriptorBundle(protocol))
        bundle.putValue(Settings.BundleKeys.clientKey, manager.clientBundle(protocol))

        // When the caller asks for default processing updates, no activity is resumed, even if one
        // was supplied.
        var resumeActivity = if (options?.defaultProcessingUpdates == true) null else options?.activityToResume

        // An activity the activity helper cannot resume is dropped, so the app package is sent
        // without an activity to return to.
        if (resumeActivity != null && !manager.activityHelper.canResume(resumeActivity)) {
            resumeActivity = null
        }

        // The creation time is stamped at encoding time, not when the request was created.
        bundle.putValue(Settings.BundleKeys.timeKey, PersistableBundle().apply {
            putValue(Settings.BundleKeys.TimeKeys.createdMillis, System.currentTimeMillis())
        })

        bundle.putValue(Settings.BundleKeys.activityKey, PersistableBundle().apply {
            putValue(Settings.BundleKeys.ReceiptKeys.appPackage, manager.descriptor.appPackage)
            putValue(Settings.BundleKeys.ReceiptKeys.activityClass, resumeActivity?.className)
            putValue(Settings.BundleKeys.ReceiptKeys.activityPackage, resumeActivity?.packageName)
            // The token is sent only alongside a resumable activity.
            putValue(Settings.BundleKeys.ReceiptKeys.token, if (resumeActivity != null) options?.token else null)
        })

        bundle.putValue(Settings.BundleKeys.requestKey, PersistableBundle().apply {

            // The ticket is re-derived with the support level taken from the options'
            // compatibility before its fields are written.
            val ticket = requestId?.run {
                withCompatibility(toSupportLevel(options?.compatibility))
            }

            // Ticket fields are written only when a request id was given; the entries below are
            // written in every case.
            ticket?.run {
                putValue(Settings.BundleKeys.ClientKeys.entity, entity)
                putValue(Settings.BundleKeys.ClientKeys.messageIdCode, messageId?.run { packCode() })
                putValue(Settings.BundleKeys.ClientKeys.requestId, getRequestIdString())
                putValue(Settings.BundleKeys.ClientKeys.identifier, identifier)
                putValue(Settings.BundleKeys.ClientKeys.retry, retry)
                putValue(Settings.BundleKeys.ClientKeys.chunk, chunk.encodeChunkInfo(protocol))
                putValue(Settings.BundleKeys.ClientKeys.created, created)
                putValue(Settings.BundleKeys.ClientKeys.priority, priority)
                putValue(Settings.BundleKeys.ClientKeys.compatibility, compatibility?.name)
            }

            putValue(Settings.BundleKeys.ClientKeys.priority, request?.priority)
            putValue(Settings.BundleKeys.ClientKeys.requestType, requestType.toString())

            putValue(Settings.BundleKeys.ClientKeys.posLocale, options?.posLocale?.toLanguageTag())
            putValue(Settings.BundleKeys.ClientKeys.locale, options?.locale?.toLanguageTag())

            // Sends only whether a processing action exists, not the action itself.
            putValue(Settings.BundleKeys.ClientKeys.action, request?.info?.processingAction != null)

            // The authorized entry carries CapabilityMerger's readiness result for the current
            // capabilities and this request.
            putValue(Settings.BundleKeys.ClientKeys.authorized, CapabilityMerger.isAwaitingReadiness(manager.capabilities, request))

            putValue(Settings.BundleKeys.ClientKeys.switchBackTimeout, options?.switchBackTimeout)
        })

        // The same bundle that was passed in, now filled.
        return bundle
    }

}
