/*
 * Converts configuration actions and their replies to and from PersistableBundle payloads. When
 * sending, marshal first writes the action's own fields through marshalAction, then adds a payload
 * chosen by the message id. When receiving, unmarshal checks a few message ids that have their own
 * parsers and otherwise falls back to unmarshalResult, which dispatches on the action's runtime
 * type. Store lists travel as nested bundles at integer indices with an "s" count and optional
 * chunk metadata, and the store writer and reader follow that same layout. The client and the
 * nullable logger come from the constructor, and current capabilities are fetched again from
 * ClientConnector each time they are needed.
 */
package io.renbeza.client.meta.action

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.RenbezaKey
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.Tier
import io.renbeza.client.config.ConfigAction
import io.renbeza.client.config.ConfigUtil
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
import io.renbeza.client.config.StoreReference
import io.renbeza.client.config.StoreReferenceType
import io.renbeza.client.domain.AcquirerStore
import io.renbeza.client.domain.EncryptedPassword
import io.renbeza.client.domain.LateEncryptedPassword
import io.renbeza.client.domain.RenbezaCredentials
import io.renbeza.client.domain.Store
import io.renbeza.client.domain.UsernamePassword
import io.renbeza.client.meta.bundles.BundleMapper
import io.renbeza.client.meta.bundles.ClientConnector
import io.renbeza.client.meta.bundles.ConstantRegistry
import io.renbeza.client.meta.bundles.Marshaller
import io.renbeza.client.meta.bundles.ProtocolVersions
import io.renbeza.client.meta.codec.ErrorCodes
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.codec.Settings.ChunkKeys
import io.renbeza.client.meta.codec.Settings.ConfigKeys
import io.renbeza.client.meta.codec.Settings.DetailsKeys
import io.renbeza.client.meta.codec.Settings.MessageKeys
import io.renbeza.client.meta.codec.Settings.ReferenceKeys
import io.renbeza.client.meta.codec.Settings.StoreKeys
import io.renbeza.client.meta.codec.Settings.VersionKeys
import io.renbeza.client.meta.codec.Settings.WalletKeys
import io.renbeza.client.meta.codec.protocol.request.RequestKeys
import io.renbeza.client.meta.dispatch.ActionInvocation
import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.dispatch.FailureImpl
import io.renbeza.client.meta.dispatch.RsaKey
import io.renbeza.client.meta.dispatch.RenbezaCapabilities
import io.renbeza.client.meta.dispatch.toException
import io.renbeza.client.meta.logging2.LogMessage
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.messaging.Compatibility
import io.renbeza.client.meta.messaging.InvalidDataException
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.getNestedBundle
import io.renbeza.client.meta.messaging.getRequiredValue
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.messaging.messageCode
import io.renbeza.client.meta.messaging.putNestedBundle
import io.renbeza.client.meta.messaging.putValue
import io.renbeza.client.meta.messaging.requestIdString
import io.renbeza.client.meta.messaging.toBundle
import io.renbeza.client.meta.messaging.writeChunk
import io.renbeza.client.meta.terminal.AcquirerStoreEntry
import io.renbeza.client.meta.terminal.StoreImpl2
import io.renbeza.client.meta.terminal.StoreWrapper
import io.renbeza.client.meta.util.randomizedCopy

/**
 * Marshaller for every ConfigAction subtype; the logger may be null, so every logging call below
 * goes through a null-safe call.
 */
class ConfigMarshaller(
    override val client: DefaultClient,
    override val log: Logger2?
) : Marshaller<ConfigAction<*>> {

    /**
     * Each matched message id returns at once, except code200Paged, which returns only when a
     * failure is present; every other id, including null, goes to the action's own
     * unmarshalResult. For example, a code100Paged reply with a null bundle yields null rather
     * than a request id string.
     */
    override fun unmarshal(messageId: MessageId?, requestId: Ticket?, action: ConfigAction<*>, data: PersistableBundle?, failure: FailureImpl?, posData: PersistableBundle?, protocol: ProtocolVersion): Any? {
        when (messageId) {
            ErrorCodes.DEFAULT.code100Paged -> return data?.getValue<String>(RequestKeys.requestId)

            // The state is read first and falls back to a default on bad data, but the key read
            // then throws InvalidDataException on a null or empty bundle, so the whole pair fails
            // in that case.
            ErrorCodes.DEFAULT.code3100 -> return Pair(
                    unmarshalLoginState(data, protocol),
                    unmarshalRenbezaKey(data, protocol)
            )

            // The compatibility comes from the request ticket; only FULL makes a bad store entry
            // abort the list, so a null ticket or compatibility lets bad entries be skipped.
            ErrorCodes.DEFAULT.code1100 -> return unmarshalStores(data, protocol, requestId?.compatibility)

            ErrorCodes.DEFAULT.code1200 -> return BundleMapper.parseMerchantStore(data, protocol, log)

            // A failure takes precedence over any value in the bundle.
            ErrorCodes.DEFAULT.code150Paged -> return failure ?: data?.getValue<Any>(Settings.value)

            // With no failure this case falls out of the when and is parsed by action type.
            ErrorCodes.DEFAULT.code200Paged -> if (failure != null) return failure

        }
        return action.unmarshalResult(requestId, protocol, data)
    }

    /**
     * Recomputed on each access from ClientConnector's current capabilities and may be null; key
     * parsing treats null as invalid data, and store lookup returns null.
     */
    val acquirerManager: RenbezaCapabilities?
        get() {
            client.clientManager
            return ClientConnector.currentCapabilities()
        }

    /**
     * Maps the numeric value: 0 gives ENTER_CREDENTIALS, 1 gives INVALID_CREDENTIALS, 2 gives
     * RENBEZA_LOCKED, and any other value gives INCOMPLETE. The match uses equality on Any, so a
     * Long 0L does not equal the Int 0 and also yields INCOMPLETE. A null or empty bundle, or an
     * exception while reading, ends in ENTER_CREDENTIALS.
     */
    fun unmarshalLoginState(data: PersistableBundle?, protocol: ProtocolVersion): LoginRenbeza.State {
        val state = if (data != null && !data.isEmpty()) {
            try {
                when (data.getValue<Any>(Settings.value)) {
                    0 -> LoginRenbeza.State.ENTER_CREDENTIALS
                    1 -> LoginRenbeza.State.INVALID_CREDENTIALS
                    2 -> LoginRenbeza.State.RENBEZA_LOCKED
                    else -> LoginRenbeza.State.INCOMPLETE
                }
            } catch (e: Throwable) {
                // Logs the bundle and the exception, then yields null so the default state
                // applies.
                log?.log(Log.ERROR, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s", data, e)
                null
            }
        } else {
            null
        }
        return state ?: LoginRenbeza.State.ENTER_CREDENTIALS
    }

    /**
     * Needs a non-empty bundle and current capabilities with sdkInfo. Any failure becomes
     * InvalidDataException: a missing field, a failed key-type lookup, a null or empty bundle or
     * absent capabilities. An exception thrown while building the key is kept as the cause.
     */
    fun unmarshalRenbezaKey(data: PersistableBundle?, protocol: ProtocolVersion): RenbezaKey {
        if (data == null || data.isEmpty()) {
            throw InvalidDataException(protocol, data, null, null)
        }
        val key = try {
            val sdkInfo = acquirerManager?.sdkInfo
            if (sdkInfo == null) {
                null
            } else {
                // The key type string is resolved through ConstantRegistry. The timestamp is read
                // as any Number and widened, so both Int and Long values work.
                RsaKey(
                        ConstantRegistry.instance.resolve(
                                RenbezaKeyType::class.java,
                                data.getRequiredValue<String>(WalletKeys.keyType, protocol)
                        ),
                        data.getRequiredValue<String>(WalletKeys.keyName, protocol),
                        sdkInfo,
                        data.getRequiredValue<Number>(WalletKeys.timestamp, protocol).toLong(),
                        data.getRequiredValue<ByteArray>(WalletKeys.keyData, protocol)
                )
            }
        } catch (e: Throwable) {
            throw InvalidDataException(protocol, data, null, e)
        }
        // A null key here means capabilities or sdkInfo were absent, so the exception carries no
        // cause.
        return key ?: throw InvalidDataException(protocol, data, null, null)
    }

    /**
     * Returns null and writes nothing for a null store. Otherwise it fills the given bundle, or a
     * new one, with the processor name, the id and an active flag. The flag is false for any
     * AcquirerStore that is not an AcquirerStoreEntry.
     */
    fun marshalAcquirerStore(acquirerStore: AcquirerStore?, out: PersistableBundle? = null): PersistableBundle? {
        return acquirerStore?.let {
            (out ?: PersistableBundle()).apply {
                putValue(ConfigKeys.processor, it.processor?.name)
                putValue(ConfigKeys.acquirerStoreId, it.acquirerStoreId)
                putValue(ConfigKeys.active, (it as? AcquirerStoreEntry)?.active ?: false)
            }
        }
    }

    /**
     * Writes the action's own fields straight into the data bundle by runtime type.
     * GetCapabilities, GetRuntime and ReleaseRenbeza add nothing, and GetStores writes its query
     * and then its linked flag. Any other subtype throws the FailureImpl as an exception.
     */
    fun marshalAction(
        info: ActionInvocation<ConfigAction<*>>,
        data: PersistableBundle,
        protocol: ProtocolVersion
    ) {
        with(info.action) {
            when (this) {
                is GetCapabilities, is GetRuntime, is ReleaseRenbeza -> Unit
                is LaunchRenbeza -> marshalLaunchAction(action, data, protocol)
                is ConfigureRenbeza -> marshalQuery(query, data, protocol)
                is ConfigureAtRenbeza -> marshalQuery(query, data, protocol)
                is GetStore -> marshalStoreReference(reference, data, protocol)
                is GetStores -> marshalQuery(query, data, protocol).also { marshalLinked(linked, data, protocol) }
                is LoginRenbeza -> marshalForce(force, data, protocol)
                is LoginAtRenbeza -> marshalForce(force, data, protocol)
                is GetRenbezaKey -> marshalKeyType(type, data, protocol)
                else -> throw FailureImpl(code = 310, reason = 100, message = "!marshall: $info").toException()
            }
        }
    }

    /**
     * A null message id writes nothing. Otherwise the id's class and kind are written into data
     * along with the invocation's sequence number.
     */
    fun marshalMessageId(messageId: MessageId?, info: ActionInvocation<ConfigAction<*>>, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return messageId?.let {
            PersistableBundle().apply {
                data.putValue(MessageKeys.messageClass, it.class_)
                data.putValue(MessageKeys.messageKind, it.kind)
                data.putValue(MessageKeys.sequence, info.sequence)
            }
        }
    }

    /**
     * The LateEncryptedPassword check runs before the null check, so such credentials are rejected
     * locally even though other shapes pass. Only UsernamePassword writes fields. Username,
     * password and unlock token pass through randomizedCopy before storage, and the key name is
     * set only for an EncryptedPassword and is null otherwise.
     */
    fun marshalCredentials(credentials: RenbezaCredentials?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        if (credentials is UsernamePassword && credentials.password is LateEncryptedPassword)
            throw FailureImpl(code = 310, reason = 40, tier = Tier.LOCAL).toException()
        return credentials?.let {
            PersistableBundle().apply {
                if(credentials is UsernamePassword) {
                    data.putValue(VersionKeys.username, randomizedCopy(credentials.username, true))
                    data.putValue(VersionKeys.password, randomizedCopy(credentials.password.password, true))
                    data.putValue(VersionKeys.unlockToken, credentials.unlockToken?.let { randomizedCopy(it, true) })
                    data.putValue(WalletKeys.keyName, (credentials.password as? EncryptedPassword)?.name)
                }
            }
        }
    }

    /**
     * Extension parser used when no message-specific branch applies. The type checks run in order
     * and the first match decides the result. GetRuntime is the only type that reaches the array
     * parsing at the end.
     */
    fun ConfigAction<*>.unmarshalResult(requestId: Ticket?, protocol: ProtocolVersion, data: PersistableBundle?): Any? {
        if (this is GetStores) {
            return unmarshalStores(data, protocol, requestId?.compatibility)
        }
        if (this is GetStore) {
            val storeReference = reference
            val store = BundleMapper.parseMerchantStore(data, protocol, log)
            // When no store parses, a null reference returns the current capabilities' store. A
            // non-nullable reference throws a local failure naming the reference, and a nullable
            // one yields null.
            if (store == null) {
                if (storeReference == null) {
                    return acquirerManager?.store
                } else if (!storeReference.nullable) {
                    throw FailureImpl(
                            requestId = requestId,
                            code = 2400,
                            reason = 1071,
                            tier = Tier.LOCAL,
                            message = "no such store: '${storeReference.toString(true)}'"
                    ).toException()
                }
                return null
            }
            return store
        }
        // Both configure actions reply with the resulting store, or null when none parses.
        if (this is ConfigureRenbeza || this is ConfigureAtRenbeza) {
            return BundleMapper.parseMerchantStore(data, protocol, log)
        }
        if (this is ReleaseRenbeza || this is GetCapabilities) {
            return acquirerManager
        }
        if (this is GetRenbezaKey) {
            return unmarshalRenbezaKey(data, protocol)
        }
        if (this is LaunchRenbeza || this is LoginRenbeza || this is LoginAtRenbeza) {
            // True only when the value is the Boolean true; a missing value, false or any other
            // type gives false.
            return data?.getValue<Any>(Settings.value) == true
        }
        // Any action type not handled above, other than GetRuntime, is rejected here.
        if (this !is GetRuntime) {
            throw FailureImpl(
                    requestId = requestId,
                    code = 310,
                    reason = 100,
                    message = "!unmarshall: $this (${this::class.qualifiedName})"
            ).toException()
        }
        // The runtime reply is expected as an array whose elements are stringified, so a null
        // element becomes "null". A non-array value, a null bundle or an empty array ends in
        // BundleMapper.emptyResult().
        val array = data?.getValue<Any>(Settings.value) as? Array<*>
        val compatibility = Compatibility.FULL
        var result: Any? = null
        if (array != null) {
            val values = ArrayList<String>(array.size)
            for (i in array.indices) {
                try {
                    values.add(array[i].toString())
                } catch (e: Throwable) {
                    if (compatibility == Compatibility.FULL) {
                        // The path points at the failing element, for example "a[3]" for the
                        // fourth.
                        throw InvalidDataException(protocol, path = "a[$i]", cause = e)
                    }
                }
            }
            if (values.isNotEmpty()) {
                result = values
            }
        }
        return result ?: BundleMapper.emptyResult()
    }

    /**
     * Reads store entries as nested bundles at indices 0 until size, where size comes from "s" and
     * otherwise from the bundle's key count. Chunk metadata is read only when an index key is
     * present. The result is BundleMapper.emptyResult() only when the bundle is null or, without
     * chunk metadata, when no entries parse.
     */
    fun unmarshalStores(data: PersistableBundle?, protocol: ProtocolVersion, compatibility: Compatibility?): List<Store> {
        val log = this.log
        val list: List<Store>?
        if (data == null) {
            list = null
        } else {
            val size = data.getValue("s", Int::class.java) ?: data.size()
            val index = data.getValue<Int>(ChunkKeys.index)
            val chunk = if (index != null) {
                val offset = data.getValue<Int>(ChunkKeys.offset) ?: 0
                val total = data.getValue<Int>(ChunkKeys.total)
                // Without an explicit flag, the chunk is last when a total exists and the offset
                // has reached it; offset 40 with total 40 gives true, and a missing total gives
                // false.
                val last = data.getValue<Boolean>(ChunkKeys.last) ?: (total != null && offset >= total)
                val partial = data.getValue<Boolean>(ChunkKeys.partial) ?: false
                val more = data.getValue<Boolean>(ChunkKeys.more) ?: true
                val mode = data.getValue<Int>(ChunkKeys.mode)?.let {
                    try {
                        // The mode is stored as an ordinal; an out-of-range value throws, which is
                        // caught and gives a null mode.
                        Mode.values()[it]
                    } catch (e: Exception) {
                        null
                    }
                }
                ReadOnlyChunkList.Chunk(index, offset, total, partial, last, mode, more)
            } else {
                null
            }
            // Entries that parse to null are dropped without counting. Entries that throw abort
            // the list under FULL compatibility, with a path such as "[2]". Otherwise they are
            // counted as skipped and logged with their index.
            val stores = ArrayList<Store>(size)
            var skipped = 0
            for (i in 0 until size) {
                try {
                    val store = BundleMapper.parseMerchantStore(data.getNestedBundle(i), protocol, this.log)
                    if (store != null) {
                        stores.add(store)
                    }
                } catch (e: Throwable) {
                    if (compatibility == Compatibility.FULL) {
                        throw InvalidDataException(protocol, data, "[$i]", e)
                    }
                    skipped++
                    log?.log(Log.WARN, e, "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s", data, i, e)
                }
            }
            // Without chunk metadata an empty result becomes null. A chunked reply always returns
            // a ReadOnlyChunkList, even an empty one, with the skip count recorded on the chunk.
            if (chunk == null) {
                list = if (stores.isEmpty()) null else stores
            } else {
                chunk.markSkipped(skipped)
                list = ReadOnlyChunkList(stores, chunk)
            }
            // One summary error is written when any entries were skipped. It names the chunk or,
            // without one, the expected size. A LogMessage result is written as structured output,
            // and any other non-null result is printed.
            if (log != null && skipped > 0 && log.isLoggable(Log.ERROR)) {
                val message = log.format("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s", skipped, chunk ?: size)
                if (message is LogMessage) {
                    log.write(log.tag, Log.ERROR, message)
                } else if (message != null) {
                    log.print(log.tag, Log.ERROR, message)
                }
            }
        }
        return list ?: BundleMapper.emptyResult()
    }

    /**
     * A null type writes nothing; otherwise its string form goes into data.
     */
    fun marshalKeyType(type: RenbezaKeyType?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return type?.let {
            PersistableBundle().apply {
                data.putValue(WalletKeys.keyType, it.toString())
            }
        }
    }

    /**
     * Newer protocols send a reference value and type name, with a whole Store reference replaced
     * by its id and type STORE_ID. Older protocols send two string fields instead, filled from
     * ConfigUtil.reference for ACQUIRER_STORE_ID and STORE_ID.
     */
    fun marshalStoreReference(storeReference: StoreReference<*>?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return storeReference?.let {
            PersistableBundle().apply {

                if (protocol >= ProtocolVersions.extendedStoreVersion()) {
                    val (reference, type) = if (it.type == StoreReferenceType.STORE)
                        (it.reference as Store).id to StoreReferenceType.STORE_ID
                    else
                        it.reference to it.type
                    data.putValue(ReferenceKeys.reference, reference)
                    data.putValue(ReferenceKeys.type, type.name)
                } else {
                    data.putValue(StoreKeys.acquirerStoreId, ConfigUtil.reference(it, StoreReferenceType.ACQUIRER_STORE_ID)?.toString())
                    data.putValue(StoreKeys.id, ConfigUtil.reference(it, StoreReferenceType.STORE_ID)?.toString())
                }

            }
        }
    }

    /**
     * Writes flat store fields into data: the country as its alpha-2 code, the time zone as its
     * id, and active as false unless the store is a StoreImpl2.
     */
    fun marshalStore(store: Store?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return store?.let {
            PersistableBundle().apply {
                data.putValue(StoreKeys.id, it.id.toString())
                data.putValue(StoreKeys.partnerId, it.partnerId)
                data.putValue(StoreKeys.name, it.name)
                data.putValue(StoreKeys.address, it.address)
                data.putValue(StoreKeys.zip, it.zip)
                data.putValue(StoreKeys.city, it.city)
                data.putValue(StoreKeys.country, it.country.alpha2)
                data.putValue(StoreKeys.phone, it.phone)
                data.putValue(StoreKeys.businessRegistrationNumber, it.businessRegistrationNumber)
                data.putValue(StoreKeys.timeZone, it.timeZone?.id)
                data.putValue(StoreKeys.active, (it as? StoreImpl2)?.isActive() ?: false)
                // Newer protocols nest each acquirer store at its list index and write "s" when
                // the list carries chunk metadata, matching what unmarshalStores reads back. Older
                // protocols send only the single acquirer store id.
                if (protocol >= ProtocolVersions.extendedStoreVersion()) {
                    val acquirerStores = it.acquirerStores
                    val stores = PersistableBundle()
                    val size = stores.size()
                    acquirerStores?.forEachIndexed { index, acquirerStore ->
                        stores.putNestedBundle(index, marshalAcquirerStore(acquirerStore))
                    }
                    val chunk = (acquirerStores as? ReadOnlyChunkList<*>)?.chunk
                    if (chunk != null || size > 0) {
                        stores.putValue("s", stores.size() - size)
                    }
                    writeChunk(chunk, protocol, stores)
                    data.putValue(StoreKeys.acquirerStores, stores)

                } else {
                    data.putValue(StoreKeys.acquirerStoreId, it.acquirerStoreId)
                }
            }
        }
    }



    /**
     * Builds one bundle: action fields first, then a payload chosen by the message id, both
     * written into that same bundle. An unmatched message id adds nothing beyond the action
     * fields.
     */
    override fun marshal(messageId: MessageId?, requestId: Ticket?, info: ActionInvocation<ConfigAction<*>>, data: Any?, protocol: ProtocolVersion): PersistableBundle? {
        return PersistableBundle().apply {
            marshalAction(info, this, protocol)
            when (messageId) {
                ErrorCodes.DEFAULT.code1100 -> {
                    // A Ticket is written field by field. Its message id is encoded with
                    // messageCode, its payload is converted per protocol, and its compatibility is
                    // sent by name.
                    if (data is Ticket) {
                        putValue(RequestKeys.uuid, data.uuid)
                        putValue(RequestKeys.messageId, data.messageId?.let { messageCode(it) })
                        putValue(RequestKeys.requestId, data.requestIdString)
                        putValue(RequestKeys.origin, data.origin)
                        putValue(RequestKeys.source, data.source)
                        putValue(RequestKeys.payload, data.payload.toBundle(protocol))
                        putValue(RequestKeys.timeout, data.timeout)
                        putValue(RequestKeys.timestamp, data.timestamp)
                        putValue(RequestKeys.compatibility, data.compatibility?.name)
                    } else {
                        // Data that is not a Store writes no store fields; a StoreWrapper also
                        // adds its details.
                        marshalStore(data as? Store, this, protocol)
                        if (data is StoreWrapper) {
                            putValue(DetailsKeys.details, data.details())
                        }
                    }
                }
                ErrorCodes.DEFAULT.code1200 -> marshalPin(data as? Int, this, protocol)
                ErrorCodes.DEFAULT.code3100 -> marshalCredentials(data as? RenbezaCredentials, this, protocol)
                ErrorCodes.DEFAULT.code100Paged -> marshalMessageId(data as? MessageId, info, this, protocol)
                // The data must be a List whose first element is the message id and whose second
                // is the value. Any other type throws ClassCastException, and a shorter list
                // throws an index error.
                ErrorCodes.DEFAULT.code110Paged -> {
                    (data as List<*>).let {
                        marshalMessageId(it[0] as? MessageId, info, this, protocol)
                        putValue(Settings.value, it[1])
                    }
                }
                // Both acknowledgement ids share one writer; a null ack is sent as false.
                ErrorCodes.DEFAULT.code150Paged,
                ErrorCodes.DEFAULT.code200Paged -> marshalAck(data, this, protocol)
            }
        }
    }

    fun marshalLinked(linked: Boolean?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return linked?.let {
            PersistableBundle().apply {
                data.putValue(StoreKeys.linked, it)
            }
        }
    }

    fun marshalPin(pin: Int?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return pin?.let {
            PersistableBundle().apply {
                data.putValue(StoreKeys.pin, it)
            }
        }
    }

    fun marshalAck(ack: Any?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle {
        return PersistableBundle().apply {
            data.putValue(Settings.value, ack ?: false)
        }
    }

    fun marshalLaunchAction(action: String?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return action?.let {
            PersistableBundle().apply {
                data.putValue(Settings.value, it)
            }
        }
    }

    /**
     * Unlike the optional writers, the force flag is always written, including when false.
     */
    fun marshalForce(force: Boolean, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle {
        return PersistableBundle().apply {
            data.putValue(VersionKeys.force, force)
        }
    }

    fun marshalQuery(query: String?, data: PersistableBundle, protocol: ProtocolVersion): PersistableBundle? {
        return query?.let {
            PersistableBundle().apply {
                data.putValue(StoreKeys.query, it)
            }
        }
    }

    /**
     * Batch size of 20 reported to the Marshaller interface.
     */
    override val bufferSize = BATCH_SIZE

    private companion object {
        const val BATCH_SIZE = 20
    }

}
