/*
 * Turns PersistableBundle payloads into the client's store, terminal, acquirer, signature and
 * localised-message objects, and maps Failure values to ResultCode values. Parsing runs top-down.
 * parseMerchantStore builds StoreData through parseAcquirerStores and parseDescriptor.
 * parseStoreResult builds a StoreImpl2 from a report bundle plus that StoreData, going through
 * parseCardOptionsList, parseFlags, toCardOptions and parseProcessorEntry for nested lists. Every
 * list-shaped bundle is read the same way: an item count, optional chunk metadata, one nested
 * bundle per index, and a Mode chosen by whether a Logger2 was passed; FULL (no logger) throws on
 * the first bad item, and PARTIAL skips and counts it. Protocol version comparisons choose between
 * the older and newer field layouts throughout.
 */
package io.renbeza.client.meta.bundles

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.ClientUtil
import io.renbeza.client.Failure
import io.renbeza.client.Tier
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TerminalUtil
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.Errors
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.LocalisedMessage
import io.renbeza.client.meta.dispatch.ResultCode
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.ChunkMode
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.ReadOnlyChunkList.Chunk
import io.renbeza.client.meta.messaging.getNestedBundle
import io.renbeza.client.meta.messaging.getPairRequired
import io.renbeza.client.meta.messaging.getRequiredValue
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.messaging.getValueOf
import io.renbeza.client.meta.codec.StringKeys
import io.renbeza.client.meta.codec.ReportKeys
import io.renbeza.client.meta.schema.keys.entity.AcquirerKeys
import io.renbeza.client.meta.schema.keys.entity.AidKeys
import io.renbeza.client.meta.schema.keys.entity.ConfiguredTerminalKeys
import io.renbeza.client.meta.schema.keys.entity.LoyaltyPolicyKeys
import io.renbeza.client.meta.codec.MerchantKeys
import io.renbeza.client.meta.codec.PrinterKeys
import io.renbeza.client.meta.codec.ProfileKeys
import io.renbeza.client.meta.codec.RetryKeys
import io.renbeza.client.meta.codec.SecurityKeys
import io.renbeza.client.meta.codec.SignatureKeys
import io.renbeza.client.meta.codec.TerminalKeys
import io.renbeza.client.meta.codec.VersionKeys
import io.renbeza.client.meta.terminal.AcquirerAidImpl
import io.renbeza.client.meta.terminal.AcquirerStoreEntry
import io.renbeza.client.meta.terminal.AcquirerTerminalImpl
import io.renbeza.client.meta.terminal.CancellationPolicyImpl
import io.renbeza.client.meta.terminal.ConfiguredTerminal
import io.renbeza.client.meta.terminal.LoyaltyPolicyData
import io.renbeza.client.meta.terminal.ProcessorRefundPolicy
import io.renbeza.client.meta.terminal.Signature
import io.renbeza.client.meta.terminal.SimpleAcquirer
import io.renbeza.client.meta.terminal.StoreData
import io.renbeza.client.meta.terminal.StoreImpl2
import io.renbeza.client.meta.terminal.UpdateStatus
import io.renbeza.client.meta.util.contentEquals
import java.util.Currency
import java.util.Locale

object BundleMapper {

    /**
     * Builds the negated result code for a failure. A FailureImpl negates its own primary code.
     * Any other Failure has its code sign-flipped and paired with its origin tier, so code 5
     * becomes Errors.codeOf(-5, origin).
     */
    @JvmStatic
    fun toErrorResult(failure: Failure): ResultCode {
        return if (failure is FailureImpl) {
            failure.codes.code.negate()
        } else {
            Errors.codeOf(-failure.code, failure.origin)
        }
    }

    /**
     * Returns the detailed code negated, or else the fallback, or else null; a detailed code of 0
     * counts as absent. A FailureImpl whose detailed code is null returns null at once, before the
     * fallback is looked at. A FailureImpl with detailed code 0 does reach the fallback.
     */
    @JvmStatic
    fun toErrorResultWithCode(failure: Failure, fallbackCode: Int? = null): ResultCode? {
        var result = if (failure is FailureImpl) {
            val errorCode = failure.codes.detailed ?: return null
            if (errorCode.code != 0) errorCode.negate() else null
        } else {
            failure.detailedCode
                ?.takeIf { it != 0 }
                ?.let { Errors.codeOf(-it, failure.origin) }
        }
        if (result == null) {
            if (fallbackCode == null) {
                return null
            }
            // The fallback is used as given, not negated, and is always tagged Tier.LOCAL:
            // detailedCode 0 with fallbackCode 7 yields Errors.codeOf(7, Tier.LOCAL).
            result = Errors.codeOf(fallbackCode, Tier.LOCAL)
        }
        return result
    }

    /**
     * Returns a FailureMarshaller typed as ExceptionFactory; the logger defaults to the client's
     * own log.
     */
    @JvmStatic
    fun newAdapter(client: DefaultClient, log: Logger2 = client.log) : ExceptionFactory {
        return FailureMarshaller(client, log)
    }

    /**
     * Returns a HeaderMarshaller typed as RequestResolver; the logger defaults to the client's own
     * log.
     */
    @JvmStatic
    fun newMonitor(client: DefaultClient, log: Logger2 = client.log) : RequestResolver {
        return HeaderMarshaller(client, log)
    }

    /**
     * Java-friendly form of the toMode extension below.
     */
    @JvmStatic
    fun modeOf(compatibility: ClientCompatibility?): Mode? {
        return compatibility.toMode()
    }

    /**
     * null stays null and FULL maps to Mode.FULL; every other compatibility value, NONE included,
     * maps to Mode.PARTIAL.
     */
    @JvmStatic
    fun ClientCompatibility?.toMode(): Mode? {
        return when (this) {
            null -> null
            ClientCompatibility.FULL -> Mode.FULL
            else -> Mode.PARTIAL
        }
    }

    /**
     * Creates a new zero-capacity ArrayList on each call rather than handing out a shared empty
     * list; used as the fallback wherever a parsed list came back null.
     */
    @JvmStatic
    fun <T> newEmptyList(): List<T> {
        return ArrayList(0)
    }

    /**
     * Strict parser for one acquirer store entry. Unlike null-returning parsers such as
     * parseAcquirer, it throws InvalidDataException for a null or empty bundle and wraps any
     * failure while reading processor, acquirer store id or enabled flag. The storeId argument is
     * copied into the entry, not read from the bundle.
     */
    @JvmStatic
    fun parseDescriptor(data: PersistableBundle?, protocol: ProtocolVersion, storeId: Long): AcquirerStoreEntry {
        if (data == null || data.isEmpty) {
            throw InvalidDataException(protocol, data, null, null)
        }
        try {
            val processorCode = data.getRequiredValue(TerminalKeys.processor, protocol)
            val processor = EnumLookup.lookup(PaymentProcessor::class.java, processorCode)
            val name = data.getRequiredValue(TerminalKeys.acquirerStoreId, protocol)
            val enabled = data.getRequiredValue(TerminalKeys.enabled, protocol)
            return AcquirerStoreEntry(storeId, processor, name, enabled)
        } catch (t: Throwable) {
            throw InvalidDataException(protocol, data, null, t)
        }
    }

    /**
     * Lenient parser for acquirer details. A null or empty bundle yields null. Any exception also
     * yields null and is logged at priority 6 (Android's Log.ERROR value) when a logger is
     * present. VersionKeys.name is read first because both protocol branches use it.
     */
    @JvmStatic
    fun parseAcquirer(data: PersistableBundle?, terminalId: String?, acquirerStoreId: String?, protocol: ProtocolVersion, log: Logger2?): SimpleAcquirer? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val version = data.getValue(VersionKeys.name)
            // From protocol20_0 on, terminal id and acquirer store id are required fields of the
            // bundle, and the terminalId and acquirerStoreId arguments are ignored.
            if (protocol >= ProtocolVersions.protocol20_0) {
                val processorCode = data.getValue(VersionKeys.processor)
                val processor = EnumLookup.lookup(PaymentProcessor::class.java, processorCode)
                val name = data.getRequiredValue(VersionKeys.terminalId, protocol)
                val id = data.getRequiredValue(AcquirerKeys.acquirerStoreId, protocol)
                val schemesCodes = data.getValue(VersionKeys.merchantId)
                return SimpleAcquirer(processor, version, name, id, schemesCodes)
            } else {
                // Older bundles may lack a processor code. The code falls back first to the
                // processor TerminalUtil derives from terminalId, then to the version value
                // itself. With no processor key, a terminalId TerminalUtil can't map and version
                // "X", the lookup is done with "X".
                val processorCode = data.getValue(VersionKeys.processor)
                    ?: TerminalUtil.processor(terminalId)?.name ?: version
                val processor = EnumLookup.lookup(PaymentProcessor::class.java, processorCode)
                // The name prefers the version value and otherwise the resolved processor's name;
                // a missing terminal id, acquirer store id or merchant id becomes "N/A" rather
                // than null.
                val name = version ?: processor.name
                return SimpleAcquirer(processor, name, terminalId ?: "N/A", acquirerStoreId ?: "N/A", data.getValue(VersionKeys.merchantId) ?: "N/A")
            }
        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Reads a scheme from its numeric id and optional name. With optional true, the id is preset
     * to Scheme.NO_SCHEME.id without reading the bundle, and the method returns null. With
     * optional false, the required id must be a Number; otherwise the ClassCastException is logged
     * and null is returned.
     */
    @JvmStatic
    fun parseScheme(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?, optional: Boolean = false): Scheme? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val schemeId = if (optional) Scheme.NO_SCHEME.id else (data.getRequiredValue(PrinterKeys.schemeId, protocol) as Number).toInt()
            // A NO_SCHEME id skips scheme construction and falls through to the final return null.
            if (schemeId != Scheme.NO_SCHEME.id) {
                val schemeCode = data.getValue(PrinterKeys.schemeName)
                return DomainUtil.schemeOf(schemeId, schemeCode)
            }
        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
        }
        return null
    }

    /**
     * Builds an AcquirerTerminalImpl from a terminal profile bundle, including its AID list and
     * its loyalty, refund and cancellation policies. Every exception is caught at the bottom and
     * turned into null, so callers get null rather than a throw. That includes an
     * InvalidDataException rethrown by the item loop in FULL mode and one thrown by a policy
     * helper.
     */
    @JvmStatic
    fun parseFlags(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): AcquirerTerminalImpl? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val processor = DomainLookup.fromName(data.getValue(ProfileKeys.processor), PaymentProcessor::class.java)
            var terminalId = data.getValue(ProfileKeys.terminalId)
            var merchantId = data.getValue(ProfileKeys.merchantId)
            val acquirerStoreId = data.getValue(ProfileKeys.acquirerStoreId)
            // signing is required here, while processor, terminal id, merchant id and acquirer
            // store id are read as optional values.
            val signing = data.getRequiredValue(ProfileKeys.signing, protocol)

            // chunk stays null unless the AID bundle carries chunk metadata; chunks stays null
            // when no AID bundle is present.
            var chunk: Chunk? = null
            var chunks: List<AcquirerAidImpl>? = null

            val arrayBundle = data.getValue(ProfileKeys.aids)
            // A logger turns on lenient PARTIAL mode. Without one, the first bad AID entry aborts
            // the profile, which then comes back as null with nothing logged.
            val mode = if (log == null) Mode.FULL else Mode.PARTIAL
            if (null != arrayBundle) {
                // The item count comes from the "s" entry when present, otherwise from the number
                // of keys in the bundle.
                val count = arrayBundle.getValueOf("s", Int::class.java)
                val size = count ?: arrayBundle.size()

                // Chunk metadata is built only when a count key exists; index defaults to 0,
                // feedback to false and atomic to true.
                val chunkCount = arrayBundle.getValue(RetryKeys.count)
                if (chunkCount != null) {
                    val chunkIndex = arrayBundle.getValue(RetryKeys.index) ?: 0
                    val chunkOffset = arrayBundle.getValue(RetryKeys.offset)
                    // Without an explicit last flag, the chunk counts as last only when an offset
                    // is given and the index has reached it. Index 3 with offset 3 gives true,
                    // index 2 with offset 3 gives false, and no offset gives false.
                    val chunkLast = arrayBundle.getValue(RetryKeys.last) ?: (null != chunkOffset && chunkIndex >= chunkOffset)
                    val chunkFeedbackMarker = arrayBundle.getValue(RetryKeys.feedback) ?: false
                    val chunkAtomic = arrayBundle.getValue(RetryKeys.atomic) ?: true
                    // The mode is stored as an ordinal. An out-of-range value throws
                    // ArrayIndexOutOfBoundsException inside the lambda and becomes a null mode
                    // instead of failing the parse.
                    val chunkMode = arrayBundle.getValue(RetryKeys.mode)?.let { try { ChunkMode.values()[it] } catch (t: Exception) { null } }

                    chunk = Chunk(chunkCount, chunkIndex, chunkOffset, chunkFeedbackMarker, chunkLast, chunkMode, chunkAtomic)
                }

                val newList = ArrayList<AcquirerAidImpl>(size)
                var skipped = 0
                // toCardOptions throws rather than returning null for a bad entry, so each failure
                // reaches the catch below. There, FULL mode rethrows with "[i]" as the path, and
                // PARTIAL mode counts the entry and logs it at priority 5 (Log.WARN's value).
                for (i in 0 until size) {
                    try {
                        val configuredTerminal = toCardOptions(arrayBundle.getNestedBundle(i), protocol, log)
                        if (configuredTerminal != null) {
                            newList.add(configuredTerminal)
                        }
                    } catch (t: Throwable) {
                        if (mode == Mode.FULL) {
                            throw InvalidDataException(protocol, arrayBundle, "[${i}]", t)
                        }
                        skipped++
                        log?.logFallback(5, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", arrayBundle, i, t)
                    }
                }
                // With chunk metadata the result is always a ReadOnlyChunkList, even when empty,
                // and the chunk's depth records the skipped count. Without it, an empty list is
                // reduced to null so the later fallback supplies a fresh empty list.
                chunks = if (chunk != null) {
                    chunk.depth = skipped
                    ReadOnlyChunkList(newList, chunk)
                } else if (newList.isEmpty()) {
                    null
                } else {
                    newList
                }
                // The summary is logged only when something was skipped and ERROR is enabled; it
                // carries the skip count and either the chunk or the item count. messageOnce's
                // result decides the call: a LogMessage goes to logAtTag, any other non-null value
                // to logOnceAtTag, and null logs nothing.
                if (null != log && skipped > 0 && log.isLoggable(Log.ERROR)) {
                    val msg = log.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                    if (msg is LogMessage) log.logAtTag(log.defaultTag, Log.ERROR, msg) else if (msg != null) log.logOnceAtTag(log.defaultTag, Log.ERROR, msg)
                }
            }
            val aids = chunks ?: newEmptyList()

            // older protocols carry the terminal id in the merchant id field
            if (protocol.compareTo(ProtocolVersions.protocol20_0) < 0) {
                // On these protocols the profile's merchant id always ends up "N/A", and the value
                // read from the terminal id field is discarded.
                terminalId = merchantId
                merchantId = "N/A"
            }

            // Each policy helper replaces a missing or empty bundle with an empty one and throws
            // InvalidDataException on failure, which the catch below turns into a null profile.
            val loyalty = toLoyalty(data.getValue(ProfileKeys.loyalty), protocol, processor)
            val refund = toProcessorRefund(data.getValue(ProfileKeys.refund), protocol, processor)
            val cancellation = toCancellation(data.getValue(ProfileKeys.cancellation), protocol, processor)

            return AcquirerTerminalImpl(protocol, processor, terminalId, merchantId, acquirerStoreId, aids, loyalty, refund, cancellation, signing)

        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Reads the cancellation flag, period and details from the bundle, or from an empty bundle
     * when none is given, so a missing policy still yields an object. This path passes false as
     * the last constructor argument; the path in parseStoreResult passes !nets there.
     */
    @JvmStatic
    fun toCancellation(data: PersistableBundle?, protocol: ProtocolVersion, processor: PaymentProcessor): CancellationPolicyImpl {
        val bundle = if (data == null || data.isEmpty) PersistableBundle() else data

        return try {
            CancellationPolicyImpl(processor,
                    bundle.getValue(SecurityKeys.cancellation),
                    bundle.getValue(SecurityKeys.cancellationPeriod),
                    bundle.getValue(SecurityKeys.cancellationDetails), false)
        } catch (t: Throwable) {
            throw InvalidDataException(protocol, bundle, null, t)
        }
    }

    /**
     * Reads the loyalty flag the same way, substituting an empty bundle for a missing one and
     * wrapping any failure in InvalidDataException.
     */
    @JvmStatic
    fun toLoyalty(data: PersistableBundle?, protocol: ProtocolVersion, processor: PaymentProcessor): LoyaltyPolicyData {
        val bundle = if (data == null || data.isEmpty) PersistableBundle() else data

        return try {
            val loyalty = bundle.getValue(SecurityKeys.loyalty)
            LoyaltyPolicyData(loyalty, processor, false)
        } catch (t: Throwable) {
            throw InvalidDataException(protocol, bundle, null, t)
        }
    }

    /**
     * Parses a list bundle of acquirer store entries, stamping each with storeId, using the same
     * count, chunk and mode handling as parseFlags' AID list. There is no outer catch, so in FULL
     * mode the first bad entry's InvalidDataException reaches the caller. A null bundle gives
     * null, and so does an empty bundle without chunk metadata, since its size is 0.
     */
    @JvmStatic
    fun parseAcquirerStores(data: PersistableBundle?, protocol: ProtocolVersion, storeId: Long, log: Logger2?): List<AcquirerStoreEntry>? {
        val mode = if (log == null) Mode.FULL else Mode.PARTIAL
        return if (null == data) null else {
            val count = data.getValueOf("s", Int::class.java)
            val size = count ?: data.size()

            var chunk: Chunk? = null
            val chunkCount = data.getValue(RetryKeys.count)
            if (chunkCount != null) {
                val chunkIndex = data.getValue(RetryKeys.index) ?: 0
                val chunkOffset = data.getValue(RetryKeys.offset)
                val chunkLast = data.getValue(RetryKeys.last) ?: (null != chunkOffset && chunkIndex >= chunkOffset)
                val chunkFeedbackMarker = data.getValue(RetryKeys.feedback) ?: false
                val chunkAtomic = data.getValue(RetryKeys.atomic) ?: true
                val chunkMode = data.getValue(RetryKeys.mode)?.let { try { ChunkMode.values()[it] } catch (t: Exception) { null } }

                chunk = Chunk(chunkCount, chunkIndex, chunkOffset, chunkFeedbackMarker, chunkLast, chunkMode, chunkAtomic)
            }

            val newList = ArrayList<AcquirerStoreEntry>(size)
            var skipped = 0
            for (i in 0 until size) {
                try {
                    // parseDescriptor throws for a missing or malformed entry, so each bad index
                    // is handled by the catch below.
                    val acquirerStore = parseDescriptor(data.getNestedBundle(i), protocol, storeId)
                    if (acquirerStore != null) {
                        newList.add(acquirerStore)
                    }
                } catch (t: Throwable) {
                    if (mode == Mode.FULL) {
                        throw InvalidDataException(protocol, data, "[${i}]", t)
                    }
                    skipped++
                    log?.logFallback(5, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, t)
                }
            }
            val newData = if (chunk != null) {
                chunk.depth = skipped
                ReadOnlyChunkList(newList, chunk)
            } else if (newList.isEmpty()) {
                null
            } else {
                newList
            }
            if (null != log && skipped > 0 && log.isLoggable(Log.ERROR)) {
                val msg = log.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                if (msg is LogMessage) log.logAtTag(log.defaultTag, Log.ERROR, msg) else if (msg != null) log.logOnceAtTag(log.defaultTag, Log.ERROR, msg)
            }
            newData
        }
    }

    /**
     * Returns exactly what parseStoreResult returns for the same arguments.
     */
    @JvmStatic
    fun parseStore(data: PersistableBundle?, protocol: ProtocolVersion, store: StoreData?, currencies: Collection<Currency>?, log: Logger2?): Pair<StoreImpl2?, Int>? {
        return parseStoreResult(data, protocol, store, currencies, log)
    }

    /**
     * Builds a Signature from a required value and an optional format. Empty input gives null; any
     * failure also gives null and is logged at priority 6 when a logger is present.
     */
    @JvmStatic
    fun parseSignature(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): Signature? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            return Signature.of(data.getRequiredValue(SignatureKeys.value, protocol), data.getValue(SignatureKeys.format))
        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Parses a store report against the StoreData already known for that store and returns the
     * built StoreImpl2 with an Int flag. It returns null instead of a Pair if the bundle is null
     * or empty or anything throws. The flag is 2 only on the pre-20.0 path when no AID list was
     * produced, and 0 otherwise. All three branches fill the same seven-slot values list, which is
     * unpacked by position below.
     */
    @JvmStatic
    fun parseStoreResult(data: PersistableBundle?, protocol: ProtocolVersion, store: StoreData?, currencies: Collection<Currency>?, log: Logger2?): Pair<StoreImpl2?, Int>? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            var tid0 = data.getValue(ReportKeys.terminalId)
            val arrays: Int
            val values: List<Any?>
            // From protocol20_0, the terminal data sits in a nested bundle and the terminal list
            // comes from parseCardOptionsList.
            if (protocol >= ProtocolVersions.protocol20_0) {
                val tidBundle = data.getValue(ReportKeys.terminal)
                // From protocol40_0, the terminal id is read from the nested bundle. Between the
                // two versions, the top-level id is replaced by the decimal string of its
                // hashCode, so "A" becomes "65"; a missing id stays null.
                tid0 = if (protocol >= ProtocolVersions.protocol40_0) tidBundle?.getValue(LoyaltyPolicyKeys.terminalId) else tid0?.hashCode()?.toString()
                // Slot order must match the unpacking below: merchant id, three Long timestamps
                // (created, modified, expires), update status index, accessibility flag, then the
                // terminal list.
                values = listOf(
                    tidBundle?.getValue(LoyaltyPolicyKeys.merchantId),
                    tidBundle?.getValue(LoyaltyPolicyKeys.created),
                    tidBundle?.getValue(LoyaltyPolicyKeys.modified),
                    tidBundle?.getValue(LoyaltyPolicyKeys.expires),
                    tidBundle?.getValue(LoyaltyPolicyKeys.updateStatus),
                    tidBundle?.getValue(LoyaltyPolicyKeys.accessibilityEnabled),
                    parseCardOptionsList(tidBundle?.getValue(LoyaltyPolicyKeys.terminals), protocol, log)
                )
                arrays = 0
            } else if (tid0 != null) {
                // Before protocol20_0, a report with a terminal id describes one terminal. A
                // single AcquirerTerminalImpl is built from the acquirer bundle, the store's
                // acquirer store id and the report's AID slots.
                val card = parseAcquirer(data.getValue(ReportKeys.acquirer), tid0, store?.acquirerStoreId, protocol, log)
                // If the acquirer bundle yields nothing, the processor is looked up by the name
                // "UNKNOWN".
                val processor = card?.processor ?: DomainLookup.fromName("UNKNOWN", PaymentProcessor::class.java)
                val slots = data.getValue(ReportKeys.aids)
                // Count, chunk and mode handling here match the AID loop in parseFlags.
                val mode = if (log == null) Mode.FULL else Mode.PARTIAL
                var aids: List<AcquirerAidImpl>? = null
                if (null != slots) {
                    val count = slots.getValueOf("s", Int::class.java)
                    val size = count ?: slots.size()

                    var chunk: Chunk? = null
                    val chunkCount = slots.getValue(RetryKeys.count)
                    if (chunkCount != null) {
                        val chunkIndex = slots.getValue(RetryKeys.index) ?: 0
                        val chunkOffset = slots.getValue(RetryKeys.offset)
                        val chunkLast = slots.getValue(RetryKeys.last) ?: (null != chunkOffset && chunkIndex >= chunkOffset)
                        val chunkFeedbackMarker = slots.getValue(RetryKeys.feedback) ?: false
                        val chunkAtomic = slots.getValue(RetryKeys.atomic) ?: true
                        val chunkMode = slots.getValue(RetryKeys.mode)?.let { try { ChunkMode.values()[it] } catch (t: Exception) { null } }

                        chunk = Chunk(chunkCount, chunkIndex, chunkOffset, chunkFeedbackMarker, chunkLast, chunkMode, chunkAtomic)
                    }

                    val newList = ArrayList<AcquirerAidImpl>(size)
                    var skipped = 0
                    for (i in 0 until size) {
                        try {
                            // parseProcessorEntry catches its own failures and returns null, so a
                            // malformed slot is dropped without counting as skipped. The slot
                            // index i becomes the AID's index, and each such AID is marked
                            // ClientCompatibility.FULL.
                            val processorEntry = parseProcessorEntry(slots.getNestedBundle(i), protocol, log)
                            val acquirerAid = processorEntry?.let { AcquirerAidImpl(it, i, ClientCompatibility.FULL) }
                            if (acquirerAid != null) {
                                newList.add(acquirerAid)
                            }
                        } catch (t: Throwable) {
                            if (mode == Mode.FULL) {
                                throw InvalidDataException(protocol, slots, "[${i}]", t)
                            }
                            skipped++
                            log?.logFallback(5, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", slots, i, t)
                        }
                    }
                    aids = if (null != chunk) {
                        chunk.depth = skipped
                        ReadOnlyChunkList(newList, chunk)
                    } else if (newList.isEmpty()) {
                        null
                    } else {
                        newList
                    }
                    if (null != log && skipped > 0 && log.isLoggable(Log.ERROR)) {
                        val msg = log.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                        if (msg is LogMessage) log.logAtTag(log.defaultTag, Log.ERROR, msg) else if (msg != null) log.logOnceAtTag(log.defaultTag, Log.ERROR, msg)
                    }
                }
                // No AID bundle, or an empty unchunked one, leaves aids null; that is the only
                // case that sets the flag to 2.
                if (aids == null) {
                    aids = emptyList()
                    arrays = 2
                } else {
                    arrays = 0
                }
                // NETS is matched by identity and decides the built policies. With NETS, loyalty
                // and cancellation are true and the refund value is null. Otherwise both are false
                // and the refund value is false.
                val nets = processor === PaymentProcessors.NETS
                // The acquirer store id prefers the store's own value, then its numeric id as
                // text, and is "N/A" without a store.
                val acquirerStoreId = if (store != null) store.acquirerStoreId ?: store.id.toString() else "N/A"
                val loyalty = LoyaltyPolicyData(nets, processor, false)
                val refund = ProcessorRefundPolicy(processor, if (nets) null else false, nets)
                val cancellation = CancellationPolicyImpl(processor, nets, data.getValue(ReportKeys.cancellationPeriod), null, !nets)
                // These slots leave merchant id, timestamps and status null, set accessibility to
                // true and hold a one-element terminal list. tid0 is then cleared, so the new
                // store's terminal id becomes "N/A" below.
                values = listOf(null, null, null, null, null, true, listOf(AcquirerTerminalImpl(protocol, processor, tid0, "N/A", acquirerStoreId, aids, loyalty, refund, cancellation, true)))
                tid0 = null
            } else {
                // With neither a protocol20_0+ layout nor a terminal id, every slot is null, so
                // the result is a Pair with a null store.
                values = listOf(null, null, null, null, null, null, null)
                arrays = 0
            }

            // The as? casts turn a slot of the wrong type into null instead of throwing; a
            // timestamp stored as Int, for example, reads as a null bound.
            val mid = values[0] as? String
            val bound0 = values[1] as? Long
            val bound1 = values[2] as? Long
            val bound2 = values[3] as? Long
            val statusIndex = values[4] as? Int
            val accessibilityEnabled = values[5] as? Boolean
            @Suppress("UNCHECKED_CAST")
            val cardOptions = values[6] as? List<AcquirerTerminalImpl>
            // The status index is shifted by one before indexing UpdateStatus.values(): 0 selects
            // the second constant and -1 the first. A null index, or one that runs past either
            // end, falls back to UNKNOWN.
            val mode = if (statusIndex != null) {
                var status: UpdateStatus? = null
                try {
                    status = UpdateStatus.values()[statusIndex + 1]
                } catch (t: Throwable) {
                    // ignored
                }
                status ?: UpdateStatus.UNKNOWN
            } else {
                UpdateStatus.UNKNOWN
            }

            // A StoreImpl2 is built only when both a terminal list and the caller's StoreData
            // exist; the Int flag is returned either way.
            return if (null != cardOptions && null != store) {
                val xtid = tid0 ?: "N/A"
                val newStore = StoreImpl2(protocol, xtid, accessibilityEnabled == true, mid, store, currencies, cardOptions, bound0, bound1, bound2, mode)
                // Processors listed in the known StoreData are compared with those TerminalUtil
                // finds in the new store. On a mismatch a report is sent at priority 5 when WARN
                // is loggable, but the new store is still returned.
                val old = store.acquirerStores.map { it.processor }
                val current = TerminalUtil.processors(newStore)
                if (!old.contentEquals(current) && null != log && log.isLoggable(Log.WARN)) {
                    val msg = log.messageOnce("Configured store has unexpected processors: (%s, %s) -> %s !~ %s", store.id, store.name, old, current)
                    if (msg is LogMessage) log.reportAtTag(log.defaultTag, 5, msg) else if (msg != null) log.reportOnceAtTag(log.defaultTag, 5, msg)
                }
                Pair(newStore, arrays)
            } else {
                Pair(null, arrays)
            }
        } catch (t: Throwable) {
            // Any failure, including a FULL-mode rethrow from the nested list parsers, yields null
            // rather than a Pair; with no logger nothing is written.
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Strict parser for one AID entry; list callers count its throws as skipped items or rethrow
     * them. It throws InvalidDataException for a null or empty bundle, a terminal sub-bundle
     * parseProcessorEntry can't read, or a missing index or supported flag. The exception raised
     * for an unreadable terminal is itself caught below and wrapped once more as the cause.
     */
    @JvmStatic
    fun toCardOptions(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): AcquirerAidImpl {
        if (null == data || data.isEmpty) {
            throw InvalidDataException(protocol, data, null, null)
        }
        try {
            val key = AidKeys.terminal
            val processorEntry = parseProcessorEntry(data.getValue(key), protocol, log)
                ?: throw InvalidDataException(protocol, data, key?.key, null)
            // The required index must be a Number and is narrowed to Int; a Long 3 becomes 3.
            val feature = (data.getRequiredValue(AidKeys.index, protocol) as Number).toInt()
            // The supported flag maps true to FULL and false to NONE; PARTIAL is never produced
            // here.
            val support = if (data.getRequiredValue(AidKeys.supported, protocol)) ClientCompatibility.FULL else ClientCompatibility.NONE
            return AcquirerAidImpl(processorEntry, feature, support)
        } catch (t: Throwable) {
            throw InvalidDataException(protocol, data, null, t)
        }
    }

    /**
     * Reads the refund flag from the bundle, or from an empty bundle when none is given, and wraps
     * any failure in InvalidDataException.
     */
    @JvmStatic
    fun toProcessorRefund(data: PersistableBundle?, protocol: ProtocolVersion, processor: PaymentProcessor): ProcessorRefundPolicy {
        val bundle = if (data == null || data.isEmpty) PersistableBundle() else data

        return try {
            ProcessorRefundPolicy(processor, bundle.getValue(SecurityKeys.refund), false)
        } catch (t: Throwable) {
            throw InvalidDataException(protocol, bundle, null, t)
        }
    }

    /**
     * Parses a list bundle of terminal profiles through parseFlags and returns a non-null list; a
     * null bundle, or an empty unchunked result, gives a new empty ArrayList. parseFlags reports
     * failure as null, so such entries are dropped without counting as skipped. The catch is
     * reached only by exceptions outside parseFlags, such as from getNestedBundle, and in FULL
     * mode these propagate to the caller because there is no outer catch.
     */
    @JvmStatic
    fun parseCardOptionsList(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): List<AcquirerTerminalImpl> {
        val mode = if (log == null) Mode.FULL else Mode.PARTIAL
        var result: List<AcquirerTerminalImpl>? = null

        if (null != data) {
            val count = data.getValueOf("s", Int::class.java)
            val size = count ?: data.size()

            var chunk: Chunk? = null
            val chunkCount = data.getValue(RetryKeys.count)
            if (chunkCount != null) {
                val chunkIndex = data.getValue(RetryKeys.index) ?: 0
                val chunkOffset = data.getValue(RetryKeys.offset)
                val chunkLast = data.getValue(RetryKeys.last) ?: (null != chunkOffset && chunkIndex >= chunkOffset)
                val chunkFeedbackMarker = data.getValue(RetryKeys.feedback) ?: false
                val chunkAtomic = data.getValue(RetryKeys.atomic) ?: true
                val chunkMode = data.getValue(RetryKeys.mode)?.let { try { ChunkMode.values()[it] } catch (t: Exception) { null } }

                chunk = Chunk(chunkCount, chunkIndex, chunkOffset, chunkFeedbackMarker, chunkLast, chunkMode, chunkAtomic)
            }

            val newList = ArrayList<AcquirerTerminalImpl>(size)
            var skipped = 0
            for (i in 0 until size) {
                try {
                    val cardOption = parseFlags(data.getNestedBundle(i), protocol, log)
                    if (cardOption != null) {
                        newList.add(cardOption)
                    }
                } catch (t: Throwable) {
                    if (mode == Mode.FULL) {
                        throw InvalidDataException(protocol, data, "[${i}]", t)
                    }
                    skipped++
                    log?.logFallback(5, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, t)
                }
            }
            result = if (null != chunk) {
                chunk.depth = skipped
                ReadOnlyChunkList(newList, chunk)
            } else if (newList.isEmpty()) {
                null
            } else {
                newList
            }
            if (null != log && skipped > 0 && log.isLoggable(Log.ERROR)) {
                val msg = log.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                if (msg is LogMessage) log.logAtTag(log.defaultTag, Log.ERROR, msg) else if (msg != null) log.logOnceAtTag(log.defaultTag, Log.ERROR, msg)
            }

        }
        return result ?: newEmptyList()
    }

    /**
     * Reads terminal id and merchant id as a required pair, plus an optional name, into a
     * ConfiguredTerminal. Empty input gives null; any failure also gives null and is logged at
     * priority 6 when a logger is present.
     */
    @JvmStatic
    fun parseProcessorEntry(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): ConfiguredTerminal? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val pair = data.getPairRequired(ConfiguredTerminalKeys.terminalId, ConfiguredTerminalKeys.merchantId, protocol)
            val terminalId = pair.first
            val merchantId = pair.second
            val name = data.getValue(ConfiguredTerminalKeys.name)
            return ConfiguredTerminal(terminalId, merchantId, name)
        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Builds a LocalisedMessage from a required name and reason and a locale-to-text map. Any
     * failure returns null with nothing logged, including a FULL-mode rethrow from the translation
     * loop.
     */
    @JvmStatic
    fun parseLocalizedNames(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): LocalisedMessage? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val name = data.getRequiredValue(StringKeys.name, protocol)
            val reason = data.getRequiredValue(StringKeys.reason, protocol)

            // translations, sorted below with the highest priority first
            var pairs: List<Triple<Int, Locale, String?>>? =
                    if (protocol < ProtocolVersions.protocolTranslations) {
                        // Before protocolTranslations there is one language tag and text, given
                        // the fixed priority -30.
                        val locale = Locale.forLanguageTag(data.getRequiredValue(StringKeys.languageTag, protocol))
                        val text = data.getRequiredValue(StringKeys.text, protocol)
                        listOf(Triple(-30, locale, text))
                    } else {
                        // Newer protocols carry a list of translation bundles, each with language
                        // tag, text and numeric priority, read with the same count, chunk and mode
                        // handling as the other lists here.
                        val translations = data.getRequiredValue(StringKeys.translations, protocol)
                        val mode = if (log == null) Mode.FULL else Mode.PARTIAL
                        if (null == translations) null else {
                            val count = translations.getValueOf("s", Int::class.java)
                            val size = count ?: translations.size()

                            var chunk: Chunk? = null
                            val chunkCount = translations.getValue(RetryKeys.count)
                            if (chunkCount != null) {
                                val chunkIndex = translations.getValue(RetryKeys.index) ?: 0
                                val chunkOffset = translations.getValue(RetryKeys.offset)
                                val chunkLast = translations.getValue(RetryKeys.last) ?: (null != chunkOffset && chunkIndex >= chunkOffset)
                                val chunkFeedbackMarker = translations.getValue(RetryKeys.feedback) ?: false
                                val chunkAtomic = translations.getValue(RetryKeys.atomic) ?: true
                                val chunkMode = translations.getValue(RetryKeys.mode)?.let { try { ChunkMode.values()[it] } catch (t: Exception) { null } }

                                chunk = Chunk(chunkCount, chunkIndex, chunkOffset, chunkFeedbackMarker, chunkLast, chunkMode, chunkAtomic)
                            }

                            val newList = ArrayList<Triple<Int, Locale, String?>>(size)
                            var skipped = 0
                            for (i in 0 until size) {
                                try {
                                    val d = translations.getNestedBundle(i)?.let { translation ->
                                        val locale = Locale.forLanguageTag(translation.getRequiredValue(StringKeys.languageTag, protocol))
                                        val code = translation.getRequiredValue(StringKeys.text, protocol)
                                        // Priority must be a Number; anything else throws
                                        // ClassCastException, and the entry is skipped or rethrown
                                        // according to mode.
                                        val priority = (translation.getRequiredValue(StringKeys.priority, protocol) as Number).toInt()
                                        Triple(priority, locale, code as String?)
                                    }
                                    if (d != null) {
                                        newList.add(d)
                                    }
                                } catch (t: Throwable) {
                                    if (mode == Mode.FULL) {
                                        throw InvalidDataException(protocol, translations, "[${i}]", t)
                                    }
                                    skipped++
                                    log?.logFallback(5, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", translations, i, t)
                                }
                            }
                            val newData = if (null != chunk) {
                                chunk.depth = skipped
                                ReadOnlyChunkList(newList, chunk)
                            } else if (newList.isEmpty()) {
                                null
                            } else {
                                newList
                            }
                            if (null != log && skipped > 0 && log.isLoggable(Log.ERROR)) {
                                val msg = log.messageOnce("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                                if (msg is LogMessage) log.logAtTag(log.defaultTag, Log.ERROR, msg) else if (msg != null) log.logOnceAtTag(log.defaultTag, Log.ERROR, msg)
                            }
                            newData
                        }
                    }
            // An empty list is treated like a missing one so the English fallback below applies.
            if (pairs == null || pairs.isEmpty()) {
                pairs = null
            }
            // associate keeps insertion order, so the map iterates from highest to lowest
            // priority; priorities 10, -30 and 5 come out as 10, 5, -30. With no translations, the
            // map holds only Locale.ENGLISH mapped to the name.
            val map = pairs?.sortedWith(compareBy { -it.first })?.associate { it.second to it.third }
            return LocalisedMessage(name, map ?: mapOf(Locale.ENGLISH to name), reason)
        } catch (t: Throwable) {
            // ignored
            return null
        }
    }

    /**
     * Builds StoreData from a merchant store bundle. Store id, name, both address lines, postcode
     * and city are required; customer id, token policy, currency, language and country code are
     * optional. Any failure gives null and is logged when a logger is present, including a
     * FULL-mode throw from parseAcquirerStores.
     */
    @JvmStatic
    fun parseMerchantStore(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger2?): StoreData? {
        if (null == data || data.isEmpty) {
            return null
        }
        try {
            val storeId = data.getRequiredValue(MerchantKeys.storeId, protocol).toLong()
            val storeName = data.getRequiredValue(MerchantKeys.storeName, protocol)
            val acquirerStoreEntries: List<AcquirerStoreEntry>?
            if (protocol >= ProtocolVersions.protocol20_0) {
                val entries = parseAcquirerStores(data.getValue(MerchantKeys.acquirerStores), protocol, storeId, log)
                acquirerStoreEntries = if (null != entries) entries else {
                    log?.logMessage(6, "Missing acquirer stores, defaulting to store id: %s -> %s", storeId, storeName)
                    listOf(AcquirerStoreEntry(storeId, null, null, true))
                }
            } else {
                // Before protocol20_0 a single acquirer store id is read. If it is missing, the
                // failure is logged and the entry gets a null id rather than failing the store.
                val acquirerStoreId: String? = try {
                    data.getRequiredValue(MerchantKeys.acquirerStoreId, protocol)
                } catch (t: Throwable) {
                    log?.logFallback(6, t, "Missing acquirer store id, defaulting to store id: %s -> %s", storeId, storeName)
                    null
                }
                acquirerStoreEntries = listOf(AcquirerStoreEntry(storeId, null, acquirerStoreId, true))
            }
            val customerId = data.getValue(MerchantKeys.customerId)
            val address1 = data.getRequiredValue(MerchantKeys.address1, protocol)
            val address2 = data.getRequiredValue(MerchantKeys.address2, protocol)
            val postcode = data.getRequiredValue(MerchantKeys.postcode, protocol)
            val city = data.getRequiredValue(MerchantKeys.city, protocol)
            // Token policy defaults to false when absent.
            val tokenPolicy = (data.getValue(MerchantKeys.tokenPolicy) ?: false)
            val currency = ClientUtil.nullIfNotAvailable(data.getValue(MerchantKeys.currency))
            val language = ClientUtil.nullIfNotAvailable(data.getValue(MerchantKeys.language))
            val countryCode = data.getValue(MerchantKeys.countryCode)
            return StoreData(storeId, customerId, acquirerStoreEntries, storeName, address1, address2, postcode, city, currency, language, countryCode, tokenPolicy)
        } catch (t: Throwable) {
            log?.logFallback(6, t, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, t)
            return null
        }
    }

    /**
     * Named Int constants; each name spells out its own value, so CODE_481 is 481.
     */
    const val CODE_100 = 100
    const val CODE_101 = 101
    const val CODE_110 = 110
    const val CODE_120 = 120
    const val CODE_200 = 200
    const val CODE_320 = 320
    const val CODE_450 = 450
    const val CODE_470 = 470
    const val CODE_480 = 480
    const val CODE_481 = 481
    const val CODE_490 = 490
    const val CODE_500 = 500
    const val CODE_510 = 510
    const val CODE_520 = 520
    const val CODE_600 = 600
    const val CODE_999 = 999

}
