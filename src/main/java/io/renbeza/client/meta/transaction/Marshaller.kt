/*
 * Converts transaction actions into Android PersistableBundle requests and turns the bundles that
 * come back into transactions, receipts, batches, card records and payment info. On the way out,
 * marshallRequest runs marshallAction, which picks a branch by action type and has the marshalled*
 * helpers write flat fields into one data bundle; marshallHeader separately adds request options
 * to the header. On the way in, unmarshallResponse branches on the message id, and
 * readActionResult chooses the parser for each action type. parseTransaction and parseReceipt
 * chain the smaller parsers, and the three list parsers share one chunk-metadata and skip-or-throw
 * scheme driven by Compatibility. Terminal configuration comes from the client's current state,
 * and every receipt template is loaded through the single responseDecoder.
 */
package io.renbeza.client.meta.transaction

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientUtil
import io.renbeza.client.Entity
import io.renbeza.client.Tier
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Batch
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TerminalUtil
import io.renbeza.client.domain.Tipping
import io.renbeza.client.domain.TippingLocalOptions
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.bundles.ClientManager
import io.renbeza.client.meta.bundles.EnumLookup
import io.renbeza.client.meta.bundles.Enums
import io.renbeza.client.meta.bundles.MessageMarshaller
import io.renbeza.client.meta.bundles.Parsers
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.codec.RequestType
import io.renbeza.client.meta.codec.StatusCodes
import io.renbeza.client.meta.codec.keys.DataKeys
import io.renbeza.client.meta.codec.keys.HeaderKeys
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.core.ErrorFactory
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.ManagedRequest
import io.renbeza.client.meta.dispatch.RequestOptionsImpl
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.BundleMapper
import io.renbeza.client.meta.messaging.ChunkMetadata
import io.renbeza.client.meta.messaging.Compatibility
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.terminal.BatchImpl
import io.renbeza.client.meta.terminal.CardTokenImpl
import io.renbeza.client.meta.terminal.ConfiguredTerminal
import io.renbeza.client.meta.model.PaymentInfo
import io.renbeza.client.meta.terminal.ReceiptDocument
import io.renbeza.client.meta.terminal.ReceiptTokenData
import io.renbeza.client.meta.terminal.SimpleAcquirer
import io.renbeza.client.meta.terminal.StoreData
import io.renbeza.client.meta.terminal.TipImpl
import io.renbeza.client.meta.model.TransactionImpl
import io.renbeza.client.meta.terminal.TransactionRecord
import io.renbeza.client.meta.receipt.FieldNames
import io.renbeza.client.meta.format2.ReceiptFields
import io.renbeza.client.meta.format2.TemplateApi
import io.renbeza.client.meta.format2.TemplateKey
import io.renbeza.client.meta.receipt.TemplateKeys
import io.renbeza.client.meta.format2.TransactionStatus
import io.renbeza.client.meta.template.Capabilities
import io.renbeza.client.meta.template.CapabilityParser
import io.renbeza.client.meta.template.Element
import io.renbeza.client.meta.text.Texts
import io.renbeza.client.meta.util.CollectionUtil
import io.renbeza.client.meta.util.StringUtil
import io.renbeza.client.transaction.CancelTransaction
import io.renbeza.client.transaction.GetBatches
import io.renbeza.client.transaction.GetReceipt
import io.renbeza.client.transaction.GetTransaction
import io.renbeza.client.transaction.GetTransactions
import io.renbeza.client.transaction.LoyaltyTransaction
import io.renbeza.client.transaction.PaymentTransaction
import io.renbeza.client.transaction.ProcessPendingTransaction
import io.renbeza.client.transaction.RefundTransaction
import io.renbeza.client.transaction.StoreCard
import io.renbeza.client.transaction.TransactionAction
import java.util.Locale

/**
 * Keeps no mutable state apart from responseDecoder. Most parse* methods return null for null or
 * empty input and log any exception at ERROR instead of throwing it. The three list parsers,
 * parseAmount and the two unmarshallResponse branches that turn a null into InvalidDataException
 * can throw to the caller.
 */
class Marshaller(override val client: DefaultClient, override val log: Logger2?) :
    MessageMarshaller<TransactionAction<*>> {

    /**
     * version() returns this value unchanged.
     */
    val version = 10
    /**
     * Built with the client's logger rather than the log given to this marshaller. parseReceipt
     * calls its load with a template key and a lambda that reads the receipt's content bytes.
     */
    val responseDecoder: BundleOutput = BundleOutput(client.log)

    /**
     * Compares messageId with the StatusCodes.DEFAULTS entries in a fixed order: firstRange,
     * code2100, code500, thirdRange, fourthRange, and then any other id. The firstRange and
     * thirdRange branches return null when data is null. Every id that is not matched falls
     * through to readActionResult.
     */
    override fun unmarshallResponse(messageId: MessageId, requestId: Ticket?, action: TransactionAction<*>, data: PersistableBundle?, failure: FailureImpl?, posData: PersistableBundle?, protocol: ProtocolVersion): Any? {
        val codes = StatusCodes.DEFAULTS
        // For firstRange only the request id from the data bundle is returned; failure and action
        // are ignored.
        if (messageId == codes.firstRange) {
            if (data != null) {
                return BundleMapper.get(data, HeaderKeys.Request.requestId)
            }
        } else {
            if (messageId == codes.code2100) {
                // When the state is null the terminal is null too, and the returned record then
                // has no configured AID.
                val state = client.clientManager.state()
                // parseTerminalInfo returns null on any parse error, so a null here means the
                // bundle was unusable. The call turns that null into InvalidDataException carrying
                // the card reference key.
                return parseTerminalInfo(state?.currentTerminal(), data, protocol)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Card.reference?.key, null)
            }
            if (messageId == codes.code500) {
                val state = client.clientManager.state()
                // The same pattern applies here. A null PaymentInfo becomes InvalidDataException
                // with the AID id key.
                return parsePaymentInfo(state?.currentTerminal(), data, protocol)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Aid.id?.key, null)
            }
            // Only thirdRange skips this block. fourthRange and every unmatched id are parsed as
            // an action result.
            if (messageId != codes.thirdRange) {
                if (messageId == codes.fourthRange) {
                    // The result is parsed before the failure check so that the failure returned
                    // below still carries whatever readActionResult produced, or null.
                    val result = readActionResult(action, requestId, posData, protocol, data)
                    if (failure != null) {
                        failure.attach(result)
                        return failure
                    }
                    return result
                }
                // Any message id not matched above is treated as an ordinary action result, and
                // failure is ignored.
                return readActionResult(action, requestId, posData, protocol, data)
            }
            // For thirdRange a failure takes precedence over any result value in data.
            if (failure != null) {
                return failure
            }
            if (data != null) {
                return BundleMapper.get(data, DataKeys.result)
            }
        }
        return null
    }

    /**
     * Builds a card record from one flat bundle. Scheme and acquirer are required, and a missing
     * one throws inside the try. The card reference and details come through BundleMapper.require.
     * The terminal lookup uses aid.id, and a null terminal gives a null configured AID. Null or
     * empty data returns null without logging; any exception is logged at ERROR and also returns
     * null.
     */
    fun parseTerminalInfo(terminal: ConfiguredTerminal?, data: PersistableBundle?, protocol: ProtocolVersion): TransactionRecord? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val scheme = Parsers.parseScheme(data, protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Scheme.id?.key, null)
                val aid = Parsers.parseAcquirer(data, protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Aid.id?.key, null)
                return TransactionRecord(
                    BundleMapper.require(data, DataKeys.Card.reference, protocol),
                    scheme,
                    BundleMapper.require(data, DataKeys.Card.details, protocol),
                    aid,
                    terminal?.configuredOrNull(aid.id)
                )
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    fun parseBatch(data: PersistableBundle?, protocol: ProtocolVersion): Batch? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                // Total, extra and other amounts all take this one batch currency. With a total of
                // 5000 and an extra minor value of 300, for example, both become Amounts in that
                // currency.
                val currency = Currencies.of(BundleMapper.require(data, DataKeys.Batch.currency, protocol))
                val amount = Amount(BundleMapper.require(data, DataKeys.Batch.totalAmount, protocol).toLong(), currency)
                // Extra and other amounts are optional, and an absent key gives a null Amount
                // rather than zero.
                val extraMinor: Long? = BundleMapper.get(data, DataKeys.Batch.extraAmount)
                val extraAmount = if (extraMinor != null) Amount(extraMinor, currency) else null
                val otherMinor: Long? = BundleMapper.get(data, DataKeys.Batch.otherAmount)
                val otherAmount = if (otherMinor != null) Amount(otherMinor, currency) else null
                return BatchImpl(
                    BundleMapper.require(data, DataKeys.Batch.number, protocol),
                    DomainUtil.batchTypeOf(BundleMapper.get(data, DataKeys.Transaction.batchType)),
                    BundleMapper.require(data, DataKeys.Batch.count, protocol).toLong(),
                    currency,
                    amount,
                    extraAmount,
                    otherAmount
                )
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Both the token string and the token info are required. A missing token info raises
     * InvalidDataException inside the try, which is then logged, and null is returned.
     */
    fun parseCardToken(data: PersistableBundle?, protocol: ProtocolVersion): CardTokenImpl? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val token = BundleMapper.require(data, DataKeys.CardToken.token, protocol)
                val tokenInfo = Parsers.parseTokenInfo(data, protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, DataKeys.TokenInfo.id?.key, null)
                return CardTokenImpl(token, tokenInfo)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Needs both the option name and its enabled flag. Capabilities.toState combines them into one
     * capability, and any failure, including a missing key, gives null.
     */
    fun parseCapability(data: PersistableBundle?, protocol: ProtocolVersion): Element.Capability? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                return Capabilities.toState(
                    BundleMapper.require(data, DataKeys.Receipt.optionName, protocol),
                    BundleMapper.require(data, DataKeys.Receipt.optionEnabled, protocol)
                )
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Returns the raw content bytes, or null when the key is absent or the data is empty.
     * parseReceipt passes this as the byte source for template loading.
     */
    fun readBytes(data: PersistableBundle?, protocol: ProtocolVersion): ByteArray? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                return BundleMapper.get(data, DataKeys.Content.bytes)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Never returns null. Empty data, null data or any exception falls back to
     * TemplateApi.defaultKey().
     */
    fun parseReceiptConfig(data: PersistableBundle?, protocol: ProtocolVersion): TemplateKey {
        val log = this.log
        var key: TemplateKey? = null
        if (data != null && !data.isEmpty) {
            try {
                // An explicit processor name takes priority. Only when it is absent is a processor
                // id resolved through TerminalUtil.processor, and an unknown id leaves the
                // processor null.
                var processor: String? = BundleMapper.get(data, DataKeys.Template.processor)
                if (processor == null) {
                    val processorId: String? = BundleMapper.get(data, DataKeys.Template.processorId)
                    processor = if (processorId != null) {
                        TerminalUtil.processor(processorId)?.name
                    } else {
                        null
                    }
                }
                // The AID sits in a nested bundle under the template key, and only its id goes
                // into the template key.
                val aid = Parsers.parseAcquirer(BundleMapper.get(data, DataKeys.Template.aid), protocol, this.log)
                val languageTag: String? = BundleMapper.get(data, DataKeys.Template.locale)
                val locale = if (languageTag != null) Locale.forLanguageTag(languageTag) else null
                // key is assigned only once every read above has succeeded, so an exception leaves
                // it null and the default key is used.
                key = TemplateApi.parseProcessorKeyKeeping(processor, aid?.id, locale)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
            }
        }
        return key ?: TemplateApi.defaultKey()
    }

    /**
     * A receipt token needs both a scheme and the token string. If either is missing, the result
     * is null and the error is logged.
     */
    fun parseReceiptToken(data: PersistableBundle?, protocol: ProtocolVersion): ReceiptTokenData? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val scheme = Parsers.parseScheme(data, protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Scheme.id?.key, null)
                return ReceiptTokenData(BundleMapper.require(data, DataKeys.ReceiptToken.token, protocol), scheme)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * The amount is mandatory because parseAmount throws on absent or empty data, and that throw
     * turns into a logged null here. The tip reference is optional.
     */
    fun parseAmountEntry(data: PersistableBundle?, protocol: ProtocolVersion): TipImpl? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                return TipImpl(
                    parseAmount(BundleMapper.get(data, DataKeys.Tip.amount), protocol),
                    BundleMapper.get(data, DataKeys.Tip.reference)
                )
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Writes the action's fields straight into the shared data bundle. The bundles returned by the
     * marshalled* helpers are ignored. Each recognised type returns after its own helpers run. Any
     * action type not listed throws a failure with code 310 and sub-code 100 that names the
     * invocation.
     */
    fun marshallAction(invocation: ActionInvocation<TransactionAction<*>>, data: PersistableBundle, protocol: ProtocolVersion) {
        val action = invocation.action
        if (action is PaymentTransaction) {
            // Each helper skips its field when the value is null, so optional request fields are
            // left out of the bundle rather than written as null.
            marshalledAmount(action.amount, data, protocol)
            marshalledScheme(action.scheme, data, protocol)
            marshalledPosReferenceNumber(action.posReferenceNumber, data, protocol)
            marshalledStoreCard(action.storeCard, data, protocol)
            marshalledSurcharge(action.surcharge, data, protocol)
            marshalledTipping(action.tipping, data, protocol)
            return
        }
        if (action is RefundTransaction) {
            marshalledAmount(action.amount, data, protocol)
            marshalledScheme(action.scheme, data, protocol)
            marshalledPosReferenceNumber(action.posReferenceNumber, data, protocol)
            return
        }
        if (action is LoyaltyTransaction) {
            marshalledAmount(action.amount, data, protocol)
            // NO_SCHEME is mapped to null here, so a loyalty request with no scheme writes no
            // scheme keys at all.
            marshalledScheme(if (action.scheme == Scheme.NO_SCHEME) null else action.scheme, data, protocol)
            marshalledPosReferenceNumber(action.posReferenceNumber, data, protocol)
            marshalledStoreCard(action.storeCard, data, protocol)
            marshalledSurcharge(action.surcharge, data, protocol)
            marshalledTipping(action.tipping, data, protocol)
            return
        }
        if (action is CancelTransaction) {
            var requestId: String? = action.requestId
            if (requestId == null) {
                // Without an explicit request id, the id comes from the invocation's first argument
                if (invocation.args[0] is FailureImpl) {
                    throw ErrorFactory.toException(invocation.args[0] as FailureImpl)
                }
                // Class.cast returns null for a null argument, and marshalledRequestId then writes
                // nothing. A non-String argument throws ClassCastException.
                requestId = String::class.java.cast(invocation.args[0])
            }
            marshalledRequestId(requestId, data, protocol)
            return
        }
        if (action is GetTransaction) {
            marshalledRequestId(action.requestId, data, protocol)
            return
        }
        if (action is GetReceipt) {
            marshalledRequestId(action.requestId, data, protocol)
            return
        }
        if (action is ProcessPendingTransaction) {
            marshalledRequestId(action.requestId, data, protocol)
            return
        }
        // GetBatches passes both negative checks and returns with no fields written. Only
        // GetTransactions reaches the three helpers below.
        if (action !is GetBatches) {
            if (action !is GetTransactions) {
                throw ErrorFactory.toException(FailureImpl(code = 310, subCode = 100, message = "!marshall: $invocation"))
            }
            marshalledEntity(action.entity, data, protocol)
            marshalledOrigin(action.origin, data, protocol)
            marshalledBatchNumber(action.batchNumber, data, protocol)
            return
        }
    }

    /**
     * Decodes a list bundle whose elements are stored by index, along with optional chunk
     * metadata. Elements that parse to null are dropped without being counted. A thrown element
     * error is rethrown as InvalidDataException keyed "[i]" under Compatibility.FULL; otherwise it
     * is counted as skipped and logged at WARN. The result is turned into a set, so duplicate
     * capabilities collapse into one.
     */
    fun parseCapabilities(data: PersistableBundle?, protocol: ProtocolVersion, compatibility: Compatibility?): Set<Element.Capability>? {
        val log = this.log
        var list: List<Element.Capability>?
        if (data == null) {
            list = null
        } else {
            // "s" holds the element count; without it every entry of the bundle is an element
            val sizeValue: Int? = BundleMapper.get(data, "s", Int::class.java)
            // Without "s", the count is the total number of keys in the bundle. Any non-element
            // keys in it are then tried as indices too, and they come back null and are dropped.
            val count = sizeValue ?: data.size()
            // Chunk metadata is decoded only when a chunk size is present. Without it the other
            // chunk keys are ignored.
            val chunkSize: Int? = BundleMapper.get(data, DataKeys.Chunk.size)
            val info: ReadOnlyChunkList.Info?
            if (chunkSize != null) {
                val positionValue: Int? = BundleMapper.get(data, DataKeys.Chunk.position)
                val position = positionValue ?: 0
                val total: Int? = BundleMapper.get(data, DataKeys.Chunk.total)
                val lastValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.last)
                // An explicit last flag wins. Otherwise, with position 3 and total 3, 3 >= 3 gives
                // true. With no total, last is false.
                val last = lastValue ?: (total != null && position >= total)
                val truncatedValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.truncated)
                val truncated = truncatedValue ?: false
                val completeValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.complete)
                val complete = completeValue ?: true
                val modeIndex: Int? = BundleMapper.get(data, DataKeys.Chunk.mode)
                val mode: Mode?
                if (modeIndex != null) {
                    mode = try {
                        // An index outside Mode.values() throws, and the catch leaves mode null
                        // rather than failing the whole list.
                        Mode.values()[modeIndex]
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    mode = null
                }
                info = ReadOnlyChunkList.Info(chunkSize, position, total, truncated, last, mode, complete)
            } else {
                info = null
            }
            val items = ArrayList<Element.Capability>(count)
            list = items
            var skipped = 0
            for (i in 0 until count) {
                try {
                    // parseCapability catches its own errors and returns null, so this catch
                    // mostly sees failures from BundleMapper.getAt itself.
                    val capability = parseCapability(BundleMapper.getAt(data, i), protocol)
                    if (capability != null) {
                        items.add(capability)
                    }
                } catch (e: Throwable) {
                    if (compatibility == Compatibility.FULL) {
                        throw InvalidDataException(protocol, data, "[$i]", e)
                    }
                    skipped++
                    log?.log(Log.WARN, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, e)
                }
            }
            // A plain list with no elements becomes null, and the method then returns null instead
            // of an empty set.
            if (info == null) {
                if (items.isEmpty()) {
                    list = null
                }
            } else {
                // With chunk info, even an empty list is kept, so the skipped count and paging
                // state stay in the info.
                info.addSkipped(skipped)
                list = ReadOnlyChunkList(items, info)
            }
            if (log != null && skipped > 0 && log.isLoggable(Log.ERROR)) {
                // The summary gets the chunk info when there is one and the raw element count
                // otherwise.
                val message = log.message("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, info ?: count)
                if (message is LogMessage) {
                    log.printError(log.tag(), 6, message)
                } else if (message != null) {
                    log.printErrorFormat(log.tag(), 6, message)
                }
            }
        }
        return list?.toSet()
    }

    /**
     * Returns null when CollectionUtil.matches reports that the requested AIDs match the
     * terminal's supported ones. The header option is then left unset. Otherwise each AID is
     * written as a nested bundle at its list index.
     */
    fun marshalledApplicationIds(applicationIds: Collection<Aid>?, protocol: ProtocolVersion): PersistableBundle? {
        val state = client.clientManager.state()
        var info: ReadOnlyChunkList.Info? = null
        val supported = state?.currentTerminal()?.supportedApplicationIds?.values
        if (CollectionUtil.matches(applicationIds, supported)) {
            return null
        }
        val bundle = PersistableBundle()
        val size = bundle.size()
        applicationIds?.forEachIndexed { index, aid ->
            BundleMapper.putAt(bundle, index, marshalledAid(aid, protocol))
        }
        // Only a ReadOnlyChunkList brings paging info, and ChunkMetadata.write receives null for
        // any other collection.
        val chunks = applicationIds as? ReadOnlyChunkList<*>
        if (chunks != null) {
            info = chunks.info
        }
        // The element count is written under "s" when chunk info exists, so the reader does not
        // count the metadata keys as elements.
        if (info != null || size > 0) {
            BundleMapper.put(bundle, "s", bundle.size() - size)
        }
        ChunkMetadata.write(info, protocol, bundle)
        return bundle
    }

    /**
     * Writes the message type, message code and invocation id into the data bundle. A null message
     * id writes nothing.
     */
    fun marshalledMessageId(messageId: MessageId?, invocation: ActionInvocation<TransactionAction<*>>, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (messageId == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Message.type, messageId.type)
        BundleMapper.put(data, DataKeys.Message.code, messageId.code)
        BundleMapper.put(data, DataKeys.Message.invocation, invocation.id)
        return bundle
    }

    /**
     * Base header fields are written first. Only options of type RequestOptions2 add anything
     * more, and other types leave the header as the base call produced it. Text fields follow
     * three protocol bands: below textMaps, single strings; from textMaps up to textStores, one
     * text map per field; from textStores up, the whole text stores as bundles.
     */
    override fun marshallHeader(sessionId: String?, requestId: Ticket?, request: ManagedRequest?, options: RequestOptionsImpl?, requestType: RequestType?, header: PersistableBundle, protocol: ProtocolVersion): PersistableBundle {
        super.marshallHeader(sessionId, requestId, request, options, requestType, header, protocol)
        var text: Any? = null
        val requestOptions = options as? RequestOptions2
        var bundle: PersistableBundle? = BundleMapper.get(header, HeaderKeys.options)
        if (requestOptions != null) {
            if (bundle == null) {
                bundle = PersistableBundle()
                // On older protocols the new bundle is not attached, because the check just below
                // replaces it with the header.
                if (protocol >= ProtocolVersions.nestedOptions) {
                    BundleMapper.put(header, HeaderKeys.options, bundle)
                }
            }
            // Older protocols expect the options directly in the header
            if (protocol < ProtocolVersions.nestedOptions) {
                bundle = header
            }
            // Every option is put unconditionally, including null values such as a missing locale
            // or batch type.
            val locale = requestOptions.uiLocale
            BundleMapper.put(bundle, HeaderKeys.Request.locale, locale?.toLanguageTag())
            BundleMapper.put(bundle, HeaderKeys.Request.amountIsoCodes, requestOptions.amountIsoCodes)
            BundleMapper.put(bundle, HeaderKeys.Request.batchType, requestOptions.batchType?.toString())
            BundleMapper.put(bundle, HeaderKeys.Request.receipt, requestOptions.receipt?.toString())
            // A null from marshalledApplicationIds, meaning the AIDs match the terminal's, is put
            // as the value for this key.
            BundleMapper.put(bundle, HeaderKeys.Request.applicationIds, marshalledApplicationIds(requestOptions.applicationIds, protocol))
            BundleMapper.put(bundle, HeaderKeys.Request.cardSelection, requestOptions.cardSelection)
            val textKey: BundleKey<*>
            // Oldest band: one resolved string per text field, looked up with 100 and the card
            // holder locale.
            if (protocol < ProtocolVersions.textMaps) {
                val texts = requestOptions.primaryTexts
                BundleMapper.put(bundle, HeaderKeys.Request.primaryText, texts?.get(100, requestOptions.cardHolderLocale))
                textKey = HeaderKeys.Request.secondaryText
                val secondaryTexts = requestOptions.secondaryTexts
                if (secondaryTexts != null) {
                    text = secondaryTexts.get(100, requestOptions.cardHolderLocale)
                }
            } else {
                if (protocol < ProtocolVersions.textStores) {
                    val texts = requestOptions.primaryTexts
                    if (texts != null) {
                        // Middle band: the map for the card holder locale, falling back to the map
                        // for a null locale when that lookup yields nothing.
                        val map = texts.get(requestOptions.cardHolderLocale)
                        BundleMapper.put(bundle, HeaderKeys.Request.primaryTexts, Texts.toBundle(map ?: texts.get(null)))
                    }
                    val secondaryTexts = requestOptions.secondaryTexts
                    if (secondaryTexts != null) {
                        val map = secondaryTexts.get(requestOptions.cardHolderLocale)
                        BundleMapper.put(bundle, HeaderKeys.Request.secondaryTexts, Texts.toBundle(map ?: secondaryTexts.get(null)))
                    }
                    // Returns early because this band has already written both text keys. The
                    // shared put of textKey below is for the other two bands only.
                    return header
                }
                val texts = requestOptions.primaryTexts
                BundleMapper.put(bundle, HeaderKeys.Request.primaryTexts, texts?.toBundle())
                textKey = HeaderKeys.Request.secondaryTexts
                val secondaryTexts = requestOptions.secondaryTexts
                if (secondaryTexts != null) {
                    text = secondaryTexts.toBundle()
                }
            }
            // textKey and text were set in the band chosen above. text stays null when there are
            // no secondary texts.
            BundleMapper.put(bundle, textKey, text)
            return header
        }
        return header
    }

    /**
     * Transaction-producing actions (payment, refund, loyalty, get transaction, cancel and process
     * pending) all go to parseTransaction with the ticket's compatibility. GetReceipt,
     * GetTransactions and GetBatches have their own parsers. Any other action type throws a
     * failure with code 310 and sub-code 100 that names the action's class.
     */
    fun readActionResult(action: TransactionAction<*>, requestId: Ticket?, posData: PersistableBundle?, protocol: ProtocolVersion, data: PersistableBundle?): Any? {
        var compatibility: Compatibility? = null
        if (action is PaymentTransaction) {
            if (requestId != null) {
                compatibility = requestId.compatibility
            }
        } else if (action is RefundTransaction) {
            if (requestId != null) {
                compatibility = requestId.compatibility
            }
        } else if (action is LoyaltyTransaction) {
            if (requestId != null) {
                compatibility = requestId.compatibility
            }
        } else if (action is GetTransaction) {
            if (requestId != null) {
                compatibility = requestId.compatibility
            }
        } else {
            if (action is GetReceipt) {
                // In this branch compatibility is still null, so only the ticket decides. A null
                // ticket means items are skipped rather than rethrown.
                return parseReceipt(data, protocol, action.requestId, requestId?.compatibility ?: compatibility, posData = posData)
            }
            if (action is GetTransactions) {
                return parseTransactions(data, protocol, requestId?.compatibility ?: compatibility, posData)
            }
            if (action is GetBatches) {
                return parseBatches(data, protocol, requestId?.compatibility ?: compatibility)
            }
            if (action is CancelTransaction) {
                if (requestId != null) {
                    compatibility = requestId.compatibility
                }
            } else {
                if (action !is ProcessPendingTransaction) {
                    val subCode = 100
                    val qualifiedName = action::class.qualifiedName
                    val message = "!unmarshall: $action ($qualifiedName)"
                    throw ErrorFactory.toException(FailureImpl(code = 310, subCode = subCode, message = message))
                }
                if (requestId != null) {
                    compatibility = requestId.compatibility
                }
            }
        }
        return parseTransaction(data, protocol, posData, compatibility)
    }

    /**
     * Uses the same index layout, chunk decoding and skip-or-throw rule as parseCapabilities. It
     * never returns null: absent data, or an empty list without chunk info, gives
     * Parsers.emptyItems().
     */
    fun parseBatches(data: PersistableBundle?, protocol: ProtocolVersion, compatibility: Compatibility?): List<Batch> {
        val log = this.log
        val list: List<Batch>?
        if (data == null) {
            list = null
        } else {
            val sizeValue: Int? = BundleMapper.get(data, "s", Int::class.java)
            val count = sizeValue ?: data.size()
            val chunkSize: Int? = BundleMapper.get(data, DataKeys.Chunk.size)
            val info: ReadOnlyChunkList.Info?
            if (chunkSize != null) {
                val positionValue: Int? = BundleMapper.get(data, DataKeys.Chunk.position)
                val position = positionValue ?: 0
                val total: Int? = BundleMapper.get(data, DataKeys.Chunk.total)
                val lastValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.last)
                val last = lastValue ?: (total != null && position >= total)
                val truncatedValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.truncated)
                val truncated = truncatedValue ?: false
                val completeValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.complete)
                val complete = completeValue ?: true
                val modeIndex: Int? = BundleMapper.get(data, DataKeys.Chunk.mode)
                val mode: Mode?
                if (modeIndex != null) {
                    mode = try {
                        Mode.values()[modeIndex]
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    mode = null
                }
                info = ReadOnlyChunkList.Info(chunkSize, position, total, truncated, last, mode, complete)
            } else {
                info = null
            }
            val items = ArrayList<Batch>(count)
            var skipped = 0
            for (i in 0 until count) {
                try {
                    // parseBatch logs and returns null for a bad element, so the element is
                    // dropped without counting as skipped, and even Compatibility.FULL does not
                    // throw for it.
                    val batch = parseBatch(BundleMapper.getAt(data, i), protocol)
                    if (batch != null) {
                        items.add(batch)
                    }
                } catch (e: Throwable) {
                    if (compatibility == Compatibility.FULL) {
                        throw InvalidDataException(protocol, data, "[$i]", e)
                    }
                    skipped++
                    log?.log(Log.WARN, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, e)
                }
            }
            if (info == null) {
                list = if (items.isEmpty()) null else items
            } else {
                info.addSkipped(skipped)
                list = ReadOnlyChunkList(items, info)
            }
            if (log != null && skipped > 0 && log.isLoggable(Log.ERROR)) {
                val message = log.message("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, info ?: count)
                if (message is LogMessage) {
                    log.printError(log.tag(), 6, message)
                } else if (message != null) {
                    log.printErrorFormat(log.tag(), 6, message)
                }
            }
        }
        return list ?: Parsers.emptyItems()
    }

    /**
     * Builds payment info from one flat bundle. The transaction type, CVM and acquirer are
     * required, while the scheme, code and processor are optional. The configured AID is looked up
     * by aid.aid on the terminal, which must be non-null. Any failure is logged at ERROR and
     * returns null.
     */
    fun parsePaymentInfo(terminal: ConfiguredTerminal?, data: PersistableBundle?, protocol: ProtocolVersion): PaymentInfo? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val type = Enums.valueOf(BundleMapper.require(data, DataKeys.Transaction.type, protocol), TransactionType::class.java)
                val cvm = Enums.valueOf(BundleMapper.require(data, DataKeys.Transaction.cvm, protocol), TransactionCvm::class.java)
                val aid = Parsers.parseAcquirer(data, protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, DataKeys.Aid.id?.key, null)
                // The extra true argument is passed on to Parsers.parseScheme as it stands.
                val scheme = Parsers.parseScheme(data, protocol, this.log, true)
                val code: String? = BundleMapper.get(data, DataKeys.Transaction.code)
                val configured = terminal!!.configured(aid.aid)
                val processorName: String? = BundleMapper.get(data, DataKeys.Transaction.processor)
                val processor: PaymentProcessor? = if (processorName != null) {
                    Enums.valueOf(processorName, PaymentProcessor::class.java)
                } else {
                    null
                }
                // Entries are "aid:languageTag"
                val values: Array<Any?>? = BundleMapper.get(data, HeaderKeys.Transaction.aidLocales)
                val itemLog = this.log
                // With no logger, element errors are rethrown. They then reach the outer catch,
                // and the whole payment info becomes null. With a logger, bad entries are skipped.
                val itemCompatibility = if (itemLog == null) Compatibility.FULL else Compatibility.PARTIAL
                val pairs: ArrayList<Pair<String, Locale?>>?
                if (values == null) {
                    pairs = null
                } else {
                    val length = values.size
                    pairs = ArrayList(length)
                    var skipped = 0
                    for (i in 0 until length) {
                        try {
                            // An entry such as "X:en-US" is split into at most two parts and gives
                            // the pair ("X", Locale en-US). When ClientUtil.available rejects the
                            // tag, the locale is null.
                            val parts = StringUtil.split(values[i] as String, 2, ":", false)
                            val aidName = parts[0]
                            val languageTag = parts[1]
                            val pair = aidName to (if (ClientUtil.available(languageTag)) Locale.forLanguageTag(languageTag) else null)
                            pairs.add(pair)
                        } catch (e: Throwable) {
                            if (itemCompatibility == Compatibility.FULL) {
                                // The key "a[i]" names the failing index in the locale array.
                                throw InvalidDataException(protocol, key = "a[$i]", cause = e)
                            }
                            skipped++
                            itemLog?.log(Log.WARN, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", values, i, e)
                        }
                    }
                    if (itemLog != null && skipped > 0 && itemLog.isLoggable(Log.ERROR)) {
                        val message = itemLog.message("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d", skipped, length)
                        if (message is LogMessage) {
                            itemLog.printError(itemLog.tag(), 6, message)
                        } else if (message != null) {
                            itemLog.printErrorFormat(itemLog.tag(), 6, message)
                        }
                    }
                    pairs.isEmpty()
                }
                // toMap keeps the last locale when an AID name repeats.
                val locales = pairs?.toMap()
                val warnLog = this.log
                // A processor that differs from the one derived from the configured AID only logs
                // a warning. The payment info is still returned.
                val unexpected = processor != null && processor != DomainUtil.getProcessor(configured)
                if (warnLog != null && unexpected && warnLog.isLoggable(Log.WARN)) {
                    val message = warnLog.message("Unexpected payment processor: %s != %s", processor, configured)
                    if (message is LogMessage) {
                        warnLog.printWarn(warnLog.tag(), 5, message)
                    } else if (message != null) {
                        warnLog.printWarnFormat(warnLog.tag(), 5, message)
                    }
                }
                return PaymentInfo(aid, configured, locales, cvm, type, scheme, code)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
            }
        }
        return null
    }

    /**
     * Assembles a receipt from a receipt bundle. Values the caller already has, such as the
     * acquirer, store, receipt token and POS data, are passed in and take priority over the
     * bundle. The locale and a store (given or parsed) are required. Everything else has
     * fallbacks, and any exception gives a logged null.
     */
    fun parseReceipt(
        data: PersistableBundle?,
        protocol: ProtocolVersion,
        requestId: String?,
        compatibility: Compatibility?,
        acquirer: SimpleAcquirer? = null,
        store: StoreData? = null,
        receiptToken: ReceiptTokenData? = null,
        posData: PersistableBundle? = null
    ): ReceiptDocument? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val locale = Locale.forLanguageTag(BundleMapper.require(data, DataKeys.Receipt.locale, protocol))
                // The scheme in the receipt wins. The receipt token's scheme is used only when the
                // receipt has none.
                var scheme = Parsers.parseScheme(BundleMapper.get(data, DataKeys.Receipt.scheme), protocol, this.log)
                if (scheme == null) {
                    scheme = receiptToken?.scheme
                }
                val token: ReceiptTokenData?
                if (receiptToken == null) {
                    val tokenValue: String? = BundleMapper.get(data, DataKeys.ReceiptToken.token)
                    // A token is built from the bundle only when both the token string and a
                    // scheme exist. Otherwise the receipt has no token.
                    token = if (tokenValue != null && scheme != null) ReceiptTokenData(tokenValue, scheme) else null
                } else {
                    token = receiptToken
                }
                val storeData: StoreData
                if (store == null) {
                    val storeKey = DataKeys.Receipt.store
                    storeData = Parsers.parseStore(BundleMapper.get(data, storeKey), protocol, this.log)
                        ?: throw InvalidDataException(protocol, data, storeKey?.key, null)
                } else {
                    storeData = store
                }
                // A missing or unknown state becomes TransactionStatus.UNKNOWN rather than failing
                // the receipt.
                val state = parseState(BundleMapper.get(data, DataKeys.Receipt.state), protocol)
                val capabilities: Set<Element.Capability>?
                if (protocol >= ProtocolVersions.receiptOptionSets) {
                    val options: Any? = BundleMapper.get(data, DataKeys.Receipt.options)
                    capabilities = parseCapabilities(options as? PersistableBundle, protocol, compatibility)
                } else {
                    val options: Any? = BundleMapper.get(data, DataKeys.Receipt.options)
                    val optionName = options as? String
                    capabilities = if (optionName != null) setOf(CapabilityParser.parse(optionName)) else null
                }
                val receiptFields = ReceiptFields(locale, state, capabilities)
                var templateKey: TemplateKey
                // Before receiptEntity, a fixed template key is used.
                if (protocol < ProtocolVersions.receiptEntity) {
                    templateKey = TemplateKeys.create("NETS")
                } else if (protocol < ProtocolVersions.receiptTemplate) {
                    val processors = TerminalUtil.processor(BundleMapper.get(data, DataKeys.Receipt.template) as String?)
                    // An unrecognised template name falls back to the same processor used for the
                    // fixed key above, with the receipt locale attached.
                    templateKey = TemplateKeys.create((processors ?: PaymentProcessors.NETS).name, locale = locale)
                } else {
                    // Newest band: a nested template config. If that key has no locale, the
                    // receipt locale is used, so the template always resolves to a locale.
                    templateKey = parseReceiptConfig(BundleMapper.get(data, DataKeys.Receipt.template) as PersistableBundle?, protocol)
                    if (templateKey.locale == null) {
                        templateKey = templateKey.withLocale(locale)
                    }
                }
                // The template is obtained through the shared responseDecoder. The lambda hands
                // load the receipt's content bytes from the content key.
                val template = responseDecoder.load(templateKey) {
                    readBytes(BundleMapper.get(data, DataKeys.Receipt.content), protocol)
                }
                val fieldsBundle: PersistableBundle
                val fieldNames: Collection<String>
                val presentFields: PersistableBundle? = BundleMapper.get(data, DataKeys.Receipt.fields)
                // When a fields bundle is present, one field is read for each element of the
                // loaded template. Without one, the legacy PIN_USED and SVPA fields are read from
                // the receipt bundle itself.
                if (presentFields != null) {
                    fieldsBundle = presentFields
                    fieldNames = template.elements().map { FieldNames.nameOf(it) }
                } else {
                    fieldNames = listOf("PIN_USED", "SVPA")
                    fieldsBundle = data
                }
                // The default field names are always read, plus the names chosen above. Fields
                // with neither a name nor a value are skipped by readFields.
                readFields(fieldsBundle, receiptFields, FieldNames.DEFAULTS + fieldNames, protocol)
                // Before receiptEntity, two fields are copied to the names the template reads.
                if (protocol < ProtocolVersions.receiptEntity) {
                    receiptFields.set("CVM_USED", receiptFields.get("PIN_USED"))
                    receiptFields.set("ATERM", receiptFields.get("SVPA"))
                }
                // Ensures PROCESSOR is always set: the acquirer's processor name if there is one,
                // otherwise the template key's processor name.
                if (!receiptFields.contains("PROCESSOR")) {
                    val name = acquirer?.processor?.name ?: templateKey.processorName()
                    receiptFields.setValue("PROCESSOR", name)
                }
                // Entity is read only from receiptEntity onwards. Earlier protocols, or an
                // unparseable value, give Entity.POS.
                val entity: Entity? = if (protocol >= ProtocolVersions.receiptEntity) {
                    parseEntity(BundleMapper.get(data, DataKeys.Receipt.entity), protocol)
                } else {
                    null
                }
                val receiptEntity = entity ?: Entity.POS
                // POS data passed in by the caller wins over the receipt bundle's own value.
                val receiptPosData = posData ?: BundleMapper.get(data, DataKeys.Transaction.posData)
                return ReceiptDocument(requestId, receiptEntity, acquirer, storeData, scheme, token, receiptFields, templateKey, template, receiptPosData)
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Builds a transaction from one flat bundle. Number, time, type, CVM, state, AID and amount
     * are required. Every other field is optional or has a default. Any exception is logged and
     * gives null, so a bad transaction inside a list is dropped rather than rethrown.
     */
    fun parseTransaction(data: PersistableBundle?, protocol: ProtocolVersion, posData: PersistableBundle?, compatibility: Compatibility?): Transaction? {
        val log = this.log
        if (data != null && !data.isEmpty) {
            try {
                val id: String? = BundleMapper.get(data, DataKeys.Transaction.id)
                val requestId: String? = BundleMapper.get(data, DataKeys.Transaction.requestId)
                var entity = parseEntity(BundleMapper.get(data, DataKeys.Transaction.entity), protocol)
                if (entity == null) {
                    // A missing or unknown entity is inferred from the request id: without one,
                    // the transaction is APP; with one, it is POS.
                    entity = if (requestId == null) Entity.APP else Entity.POS
                }
                val posReferenceNumber: String? = BundleMapper.get(data, DataKeys.Transaction.posReferenceNumber)
                val code: String? = BundleMapper.get(data, DataKeys.Transaction.code)
                val sequenceValue: String? = BundleMapper.get(data, DataKeys.Transaction.sequence)
                val sequence = sequenceValue ?: "0"
                val batchType = DomainUtil.batchTypeOf(BundleMapper.get(data, DataKeys.Transaction.batchType))
                val reference: String? = BundleMapper.get(data, DataKeys.Transaction.reference)
                val number = BundleMapper.require(data, DataKeys.Transaction.number, protocol).toLong()
                val time = BundleMapper.require(data, DataKeys.Transaction.time, protocol).toLong()
                val typeName = BundleMapper.require(data, DataKeys.Transaction.type, protocol)
                // Type, CVM and state are resolved through EnumLookup.find, not Enums.valueOf as
                // in parsePaymentInfo.
                val type = EnumLookup.find(TransactionType::class.java, typeName)
                val cvm = EnumLookup.find(TransactionCvm::class.java, BundleMapper.require(data, DataKeys.Transaction.cvm, protocol))
                val state = EnumLookup.find(TransactionState::class.java, BundleMapper.require(data, DataKeys.Transaction.state, protocol))
                val aidKey = DataKeys.Transaction.aid
                val aid = Parsers.parseAcquirer(BundleMapper.get(data, aidKey), protocol, this.log)
                    ?: throw InvalidDataException(protocol, data, aidKey?.key, null)
                // parseAmount throws on a missing amount, and the catch below turns that into a
                // null transaction.
                val amount = parseAmount(BundleMapper.get(data, DataKeys.Transaction.amount), protocol)
                val extra: Long? = BundleMapper.get(data, DataKeys.Transaction.extra)
                val tip = parseAmountEntry(BundleMapper.get(data, DataKeys.Transaction.tip), protocol)
                val store = Parsers.parseStore(BundleMapper.get(data, DataKeys.Transaction.store), protocol, this.log)
                // The terminal comes from ClientManager.instance rather than this marshaller's
                // client, and a null state gives a card with no configured AID.
                val clientState = ClientManager.instance.currentState()
                val card = parseTerminalInfo(clientState?.terminal, BundleMapper.get(data, DataKeys.Transaction.card), protocol)
                val cardToken = parseCardToken(BundleMapper.get(data, DataKeys.Transaction.cardToken), protocol)
                val flag: Boolean? = BundleMapper.get(data, DataKeys.Transaction.flag)
                val receiptToken = parseReceiptToken(BundleMapper.get(data, DataKeys.Transaction.receiptToken), protocol)
                val acquirerId: String? = BundleMapper.get(data, DataKeys.Transaction.acquirerId)
                val acquirer = Parsers.parseAcquirerInfo(
                    BundleMapper.get(data, DataKeys.Transaction.acquirer),
                    acquirerId,
                    BundleMapper.get(data, DataKeys.Transaction.merchantId),
                    protocol,
                    this.log
                )
                // The scheme is taken from the card first, then from the receipt token, and
                // finally from the transaction's own scheme key.
                var scheme: Scheme? = card?.scheme
                if (scheme == null) {
                    scheme = if (receiptToken != null) {
                        receiptToken.scheme
                    } else {
                        Parsers.parseScheme(BundleMapper.get(data, DataKeys.Transaction.scheme), protocol, this.log)
                    }
                }
                // The transaction's own POS data wins over the posData argument. parseReceipt
                // applies the opposite priority to its posData parameter, which receives the value
                // chosen here.
                var transactionPosData: PersistableBundle? = BundleMapper.get(data, DataKeys.Transaction.posData)
                if (transactionPosData == null) {
                    transactionPosData = posData
                }
                // A receipt is parsed only for transactions with a request id. It receives this
                // transaction's acquirer, store, token and POS data as its overrides.
                val receipt: ReceiptDocument? = if (requestId == null) {
                    null
                } else {
                    parseReceipt(BundleMapper.get(data, DataKeys.Transaction.receipt), protocol, requestId, compatibility, acquirer, store, receiptToken, transactionPosData)
                }
                var stan: String? = BundleMapper.get(data, DataKeys.Transaction.stan)
                // The STAN falls back to the receipt's STAN field and then to "000000", so the
                // transaction always has one.
                if (stan == null) {
                    stan = receipt?.get("STAN")
                    if (stan == null) {
                        stan = "000000"
                    }
                }
                val message = Parsers.parseMessage(BundleMapper.get(data, DataKeys.Transaction.message), protocol, this.log)
                // An explicit store wins, and otherwise the store from the receipt is used.
                val transactionStore = if (store == null) receipt?.store else store
                return TransactionImpl(
                    id, entity, acquirer, requestId, posReferenceNumber, acquirerId, sequence, batchType, stan, number,
                    transactionStore, aid, code, reference, time, cardToken, flag, card, receiptToken, scheme, type, state,
                    amount, extra, tip, cvm, receipt, transactionPosData, message
                )
            } catch (e: Throwable) {
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                return null
            }
        }
        return null
    }

    /**
     * Uses the same list layout and chunk handling as parseBatches, and also never returns null.
     * posData is passed to every element as the fallback for transactions without POS data of
     * their own.
     */
    fun parseTransactions(data: PersistableBundle?, protocol: ProtocolVersion, compatibility: Compatibility?, posData: PersistableBundle?): List<Transaction> {
        val log = this.log
        val list: List<Transaction>?
        if (data == null) {
            list = null
        } else {
            val sizeValue: Int? = BundleMapper.get(data, "s", Int::class.java)
            val count = sizeValue ?: data.size()
            val chunkSize: Int? = BundleMapper.get(data, DataKeys.Chunk.size)
            val info: ReadOnlyChunkList.Info?
            if (chunkSize != null) {
                val positionValue: Int? = BundleMapper.get(data, DataKeys.Chunk.position)
                val position = positionValue ?: 0
                val total: Int? = BundleMapper.get(data, DataKeys.Chunk.total)
                val lastValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.last)
                val last = lastValue ?: (total != null && position >= total)
                val truncatedValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.truncated)
                val truncated = truncatedValue ?: false
                val completeValue: Boolean? = BundleMapper.get(data, DataKeys.Chunk.complete)
                val complete = completeValue ?: true
                val modeIndex: Int? = BundleMapper.get(data, DataKeys.Chunk.mode)
                val mode: Mode?
                if (modeIndex != null) {
                    mode = try {
                        Mode.values()[modeIndex]
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    mode = null
                }
                info = ReadOnlyChunkList.Info(chunkSize, position, total, truncated, last, mode, complete)
            } else {
                info = null
            }
            val items = ArrayList<Transaction>(count)
            var skipped = 0
            for (i in 0 until count) {
                try {
                    // parseTransaction returns null instead of throwing for a malformed element,
                    // so such elements are dropped without counting as skipped, even under
                    // Compatibility.FULL.
                    val transaction = parseTransaction(BundleMapper.getAt(data, i), protocol, posData, compatibility)
                    if (transaction != null) {
                        items.add(transaction)
                    }
                } catch (e: Throwable) {
                    if (compatibility == Compatibility.FULL) {
                        throw InvalidDataException(protocol, data, "[$i]", e)
                    }
                    skipped++
                    log?.log(Log.WARN, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, e)
                }
            }
            if (info == null) {
                list = if (items.isEmpty()) null else items
            } else {
                info.addSkipped(skipped)
                list = ReadOnlyChunkList(items, info)
            }
            if (log != null && skipped > 0 && log.isLoggable(Log.ERROR)) {
                val message = log.message("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, info ?: count)
                if (message is LogMessage) {
                    log.printError(log.tag(), 6, message)
                } else if (message != null) {
                    log.printErrorFormat(log.tag(), 6, message)
                }
            }
        }
        return list ?: Parsers.emptyItems()
    }

    override fun version(): Int {
        return version
    }

    /**
     * Writes the entity name into data. The returned bundle is not used by marshallAction, and a
     * null entity writes nothing.
     */
    fun marshalledEntity(entity: Entity?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (entity == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Transaction.entity, entity.name)
        return bundle
    }

    /**
     * Writes the tier name under the shared result key, not under a key of its own.
     */
    fun marshalledOrigin(tier: Tier?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (tier == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.result, tier.name)
        return bundle
    }

    /**
     * Unlike the other helpers, this one fills the bundle it returns. marshalledApplicationIds
     * stores that bundle at each list index.
     */
    fun marshalledAid(aid: Aid?, protocol: ProtocolVersion): PersistableBundle? {
        if (aid == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(bundle, DataKeys.Aid.id, aid.aid)
        BundleMapper.put(bundle, DataKeys.Aid.name, aid.name)
        BundleMapper.put(bundle, DataKeys.Aid.scheme, aid.scheme)
        return bundle
    }

    /**
     * Writes the amount in minor units with its ISO currency code. An amount of 1250 in EUR, for
     * example, writes minor 1250 and "EUR".
     */
    fun marshalledAmount(amount: Amount?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (amount == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Amount.minor, amount.minor)
        BundleMapper.put(data, DataKeys.Amount.currency, amount.currency.currencyCode)
        return bundle
    }

    /**
     * Both the scheme id and the scheme name are written, so the receiver can match on either.
     */
    fun marshalledScheme(scheme: Scheme?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (scheme == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Scheme.id, scheme.id)
        BundleMapper.put(data, DataKeys.Scheme.name, scheme.name)
        return bundle
    }

    /**
     * The common tipping fields are always written. Only TippingLocalOptions adds variant,
     * percentages and high tip, with the percentages converted to a DoubleArray for the bundle.
     */
    fun marshalledTipping(tipping: Tipping?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (tipping == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Tipping.name, tipping.name)
        BundleMapper.put(data, DataKeys.Tipping.origin, tipping.origin?.name)
        BundleMapper.put(data, DataKeys.Tipping.employeeReference, tipping.employeeReference)
        if (tipping is TippingLocalOptions) {
            BundleMapper.put(data, DataKeys.Tipping.variant, tipping.variant.name)
            BundleMapper.put(data, DataKeys.Tipping.percentages, tipping.percentages?.toDoubleArray())
            BundleMapper.put(data, DataKeys.Tipping.highTip, tipping.highTip)
        }
        return bundle
    }

    /**
     * The action's fields are always written first, and an unknown action throws before any
     * message-specific handling. The message id then decides what extra field, if any, is added.
     * An unmatched id returns just the action fields.
     */
    override fun marshallRequest(messageId: MessageId, requestId: Ticket?, invocation: ActionInvocation<TransactionAction<*>>, data: Any?, protocol: ProtocolVersion): PersistableBundle {
        val bundle = PersistableBundle()
        marshallAction(invocation, bundle, protocol)
        val codes = StatusCodes.DEFAULTS
        if (messageId == codes.code2100) {
            // These are the same amount keys that the action's own amount used, so a non-null
            // Amount here replaces it. A non-Amount value writes nothing.
            marshalledAmount(data as? Amount, bundle, protocol)
            return bundle
        }
        if (messageId == codes.firstRange) {
            marshalledMessageId(data as? MessageId, invocation, bundle, protocol)
            return bundle
        }
        if (messageId == codes.replyRange) {
            // Data is [message id, result]
            val list = data as List<*>
            // The cast expects a list with at least two entries: the message id first and the
            // result value second.
            val first = list[0]
            marshalledMessageId(first as? MessageId, invocation, bundle, protocol)
            BundleMapper.put(bundle, DataKeys.result, list[1])
            return bundle
        }
        // Both acknowledgement ids write the data value under the result key, and a null value
        // becomes false.
        if (messageId == codes.thirdRange || messageId == codes.fourthRange) {
            marshalledAck(data, bundle, protocol)
        }
        return bundle
    }

    fun marshalledStoreCard(storeCard: StoreCard?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (storeCard == null) {
            return null
        }
        val bundle = PersistableBundle()
        // Values past the first three map back onto the first three
        val name = (if (storeCard.ordinal > 2) StoreCard.values()[storeCard.ordinal - 3] else storeCard).name
        // Protocols before plainStoreCard expect the name with a "STORE_CARD_" prefix.
        BundleMapper.put(data, DataKeys.CardToken.storeCard, if (protocol < ProtocolVersions.plainStoreCard) "STORE_CARD_$name" else name)
        return bundle
    }

    fun marshalledSurcharge(surcharge: Boolean?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (surcharge == null) {
            return null
        }
        val bundle = PersistableBundle()
        val enabled: Boolean = surcharge
        BundleMapper.put(data, DataKeys.Surcharge.enabled, enabled)
        return bundle
    }

    /**
     * Always writes a value: a null acknowledgement is written as false.
     */
    fun marshalledAck(ack: Any?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        val value = ack ?: false
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.result, value)
        return bundle
    }

    fun marshalledBatchNumber(batchNumber: String?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (batchNumber == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Batch.number, batchNumber)
        return bundle
    }

    /**
     * Matching ignores case because of the uppercase conversion. Locale.US keeps that conversion
     * independent of the device locale. Null or unknown names give null.
     */
    fun parseEntity(entity: String?, protocol: ProtocolVersion): Entity? {
        if (entity != null) {
            return try {
                Entity.valueOf(entity.toUpperCase(Locale.US))
            } catch (e: Throwable) {
                null
            }
        }
        return null
    }

    /**
     * For each field name F, this reads "F.name", "F.value" and, from receiptOptionSets onwards,
     * "F.format". A field with neither a name nor a value is skipped. A missing format defaults to
     * 0.
     */
    fun readFields(data: PersistableBundle, receiptFields: ReceiptFields, fields: Collection<String>, protocol: ProtocolVersion) {
        for (field in fields) {
            val name: String? = BundleMapper.getString(data, "$field.name")
            val value: String? = BundleMapper.getString(data, "$field.value")
            val formatValue: String? = if (protocol >= ProtocolVersions.receiptOptionSets) {
                BundleMapper.getString(data, "$field.format")
            } else {
                null
            }
            // A non-numeric format string throws NumberFormatException out of this method. In
            // parseReceipt that exception turns the whole receipt into null.
            val format: Int? = if (formatValue != null) Integer.parseInt(formatValue) else null
            if (name == null && value == null) {
                continue
            }
            receiptFields.putField(field, ReceiptFields.Field(name, value, format ?: 0))
        }
    }

    fun marshalledPosReferenceNumber(posReferenceNumber: String?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (posReferenceNumber == null) {
            return null
        }
        val bundle = PersistableBundle()
        BundleMapper.put(data, DataKeys.Transaction.posReferenceNumber, posReferenceNumber)
        return bundle
    }

    /**
     * valueOf needs an exact match, including case. A null, unknown or wrongly cased state gives
     * UNKNOWN.
     */
    fun parseState(state: String?, protocol: ProtocolVersion): TransactionStatus {
        val status: TransactionStatus? = if (state != null) {
            try {
                TransactionStatus.valueOf(state)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
        return status ?: TransactionStatus.UNKNOWN
    }

    fun marshalledRequestId(requestId: String?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (requestId == null) {
            return null
        }
        val bundle = PersistableBundle()
        // The request id goes into the data bundle under the header key for request ids.
        BundleMapper.put(data, HeaderKeys.Request.requestId, requestId)
        return bundle
    }

    /**
     * Unlike the other parsers, this one throws instead of returning null. Null or empty data
     * throws without a cause, and any read or conversion error is wrapped as the cause. Minor
     * "1250" with currency "EUR" gives Amount(1250, EUR).
     */
    fun parseAmount(data: PersistableBundle?, protocol: ProtocolVersion): Amount {
        if (data == null || data.isEmpty) {
            throw InvalidDataException(protocol, data, null, null)
        }
        try {
            // Both keys are required together. The minor value is converted with toLong, and the
            // currency code goes through Currencies.of.
            val (minor, currencyCode) = BundleMapper.requirePair(data, DataKeys.Amount.minor, DataKeys.Amount.currency, protocol)
            return Amount(minor.toLong(), Currencies.of(currencyCode))
        } catch (e: Throwable) {
            throw InvalidDataException(protocol, data, null, e)
        }
    }
}
