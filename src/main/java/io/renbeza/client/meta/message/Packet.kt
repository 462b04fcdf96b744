/*
 * Holds one received message: its status, protocol, name, tag, id, sequence, header policy, keyed
 * data bundles and optional reply Messenger, all exposed through the Envelope, Keyed and
 * ResultBundle getters. The request ticket is parsed lazily from the nested packet entry of the
 * result bundle on the first getRequestId call. The text description is cached the same way.
 * Equality and hashing use only id, protocol and sequence, so packets that differ in data or tag
 * can still be equal.
 */
package io.renbeza.client.meta.message

import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.meta.codec.ResultBundle
import io.renbeza.client.meta.codec.Settings
import io.renbeza.client.meta.codec.Settings.BundleKeys.ClientKeys
import io.renbeza.client.meta.codec.Settings.ConfigKeys.RetryKeys
import io.renbeza.client.meta.logging2.Keyed
import io.renbeza.client.meta.messaging.BundleKey
import io.renbeza.client.meta.messaging.BundleMapper
import io.renbeza.client.meta.messaging.Compatibility
import io.renbeza.client.meta.messaging.Envelope
import io.renbeza.client.meta.messaging.MessageHeader
import io.renbeza.client.meta.messaging.MessageId
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ProtocolVersion
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Sequence
import io.renbeza.client.meta.messaging.Ticket
import io.renbeza.client.meta.messaging.getValue
import io.renbeza.client.meta.util.describe
import java.util.Objects
import java.util.UUID
import kotlin.LazyThreadSafetyMode.NONE

class Packet(
    statusCode: Int,
    protocol: ProtocolVersion,
    name: String,
    tag: String,
    id: MessageId,
    sequence: Sequence,
    option: MessageHeader,
    data: Map<BundleKey<PersistableBundle>, PersistableBundle>,
    remote: Messenger? = null,
) : Envelope, Keyed, ResultBundle {

    private val statusCode: Int
    private val name: String
    private val protocol: ProtocolVersion
    private val tag: String
    private val id: MessageId
    private val sequence: Sequence
    private val messenger: Messenger?
    private val option: MessageHeader
    private val data: Map<BundleKey<PersistableBundle>, PersistableBundle>

    init {
        this.statusCode = statusCode
        this.protocol = protocol
        this.name = name
        this.tag = tag
        this.id = id
        this.sequence = sequence
        this.option = option
        this.data = data
        this.messenger = remote
    }

    /**
     * Parsed on first read and then kept. LazyThreadSafetyMode.NONE means no locking is done
     * around that first computation.
     */
    private val requestIdLazy = lazy(NONE) {
        val requestId: Ticket?
        val bundle = getTyped(ResultBundle.resultKey, Settings.BundleKeys.packetKey)
        requestId = when {
            bundle != null -> {
                try {
                    getProtocol()
                    // Missing fields fall back where a default exists: source gets a fixed value,
                    // name takes the id string, and the rest stay null.
                    val source: String = getValue(bundle, ClientKeys.sourceKey) ?: "pos"
                    val codeCode = getValue(bundle, ClientKeys.codeKey)
                    val code = codeCode?.let { BundleMapper.unpackCode(it) }
                    val idString: String? = getValue(bundle, ClientKeys.idKey)
                    val name: String? = getValue(bundle, ClientKeys.nameKey) ?: idString
                    val timeRequested: Long? = getValue(bundle, ClientKeys.timeKey)
                    val timeCreated: Long? = getValue(bundle, ClientKeys.createdKey)
                    val retry: Int? = getValue(bundle, ClientKeys.retryKey)
                    val compatibilityString: String? = getValue(bundle, ClientKeys.compatibilityKey)
                    // An unknown compatibility name throws here, and the outer catch turns that
                    // into a null ticket rather than a ticket without compatibility.
                    val compatibility = compatibilityString?.let {
                        Compatibility.valueOf(compatibilityString)
                    }
                    when {
                        // Because name falls back to the id, a ticket is built whenever an id is
                        // present. A malformed id makes UUID.fromString throw, which again yields
                        // null.
                        idString != null && name != null -> {
                            val packageId = UUID.fromString(idString)
                            val retryBundle =
                                getValue<PersistableBundle>(bundle, ClientKeys.bundleKey)
                            val attempts = retryBundle?.let { getValue<Int>(it, RetryKeys.attemptsKey) }
                            val retryChunk = when {
                                // A retry chunk needs both the nested retry bundle and its
                                // attempts value; otherwise the ticket carries no chunk.
                                retryBundle != null && attempts != null -> {
                                    // Count defaults to 0. For the derived flag below, count 3
                                    // with limit 3 gives exhausted true and count 2 gives false.
                                    // With no limit, exhausted is false unless the flag is stored.
                                    val count = getValue<Int>(retryBundle, RetryKeys.countKey) ?: 0
                                    val limit = getValue<Int>(retryBundle, RetryKeys.limitKey)
                                    // without an explicit flag, the retries are exhausted once the limit is reached
                                    val exhausted = getValue<Boolean>(retryBundle, RetryKeys.exhaustedKey)
                                        ?: (limit != null && count >= limit)
                                    // Without stored values, a chunk is treated as not stopped and
                                    // still allowed.
                                    val stopped = getValue<Boolean>(retryBundle, RetryKeys.stoppedKey) ?: false
                                    val allowed = getValue<Boolean>(retryBundle, RetryKeys.allowedKey) ?: true
                                    // The stored mode is an ordinal. An index outside
                                    // Mode.values() throws and maps to null instead of failing the
                                    // whole ticket.
                                    val mode = getValue<Int>(retryBundle, RetryKeys.modeKey)?.let { index ->
                                        try {
                                            Mode.values()[index]
                                        } catch (e: Exception) {
                                            null
                                        }
                                    }
                                    ReadOnlyChunkList.Chunk(
                                        attempts,
                                        count,
                                        limit,
                                        stopped,
                                        exhausted,
                                        mode,
                                        allowed
                                    )
                                }
                                else -> null
                            }
                            Ticket(
                                source,
                                code,
                                packageId,
                                name,
                                timeRequested,
                                retry,
                                retryChunk,
                                timeCreated,
                                compatibility
                            )

                        }

                        else -> null
                    }
                } catch (ignored: Exception) {
                    // Any other parsing failure leaves the request id null rather than
                    // propagating.
                    null
                }
            }
            else -> {
                null
            }
        }
        requestId
    }

    private val descriptionLazy = lazy(NONE) { buildDescription() }

    /**
     * Compares the same three fields that hashCode combines, which keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other === this -> true
            other !is Packet -> false
            else -> id == other.id && protocol == other.protocol && sequence == other.sequence
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(id, sequence, protocol);
    }

    /**
     * Data bundles are included only when the header's debug flag is set.
     */
    fun buildDescription() = describe(
        this,
        id,
        sequence,
        protocol,
        tag,
        getRequestId(),
        getRequestId()?.retry,
        if (option.debug) data else null
    )

    override fun toString(): String {
        return when {
            // In debug mode the description is rebuilt on each call; otherwise the cached copy
            // from descriptionLazy is reused.
            option.debug -> buildDescription()
            else -> getDescription()
        }
    }

    fun getDescription(): String {
        return descriptionLazy.value
    }

    override fun getRequestId(): Ticket? {
        return requestIdLazy.value
    }

    override fun getBundleFor(key: BundleKey<PersistableBundle>): PersistableBundle? {
        // Returns null when the packet carries no bundle under this key.
        return data[key]
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getTyped(key: BundleKey<PersistableBundle>, subKey: BundleKey<T>): T? {
        return when (val pkg = getBundleFor(key)) {
            null -> {
                null
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                pkg[subKey.key] as T?
            }
        }
    }

    override fun getLabel() = tag

    override fun getProtocol() = protocol

    override fun getId() = id

    override fun getName() = name

    override fun getSequence() = sequence

    override fun getReplyTo() = messenger

    override fun getStatusCode() = statusCode

    override fun getPolicy(): MessageHeader = option
}
