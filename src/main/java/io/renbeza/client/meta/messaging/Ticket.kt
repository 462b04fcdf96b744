/*
 * Identifies a message item by entity, message id and UUID, optionally narrowed to one chunk.
 * Tickets are ordered and compared by a name built from the UUID text plus the chunk's signed
 * index. The with* methods return this when nothing would change and otherwise copy.
 */
package io.renbeza.client.meta.messaging

import io.renbeza.client.meta.util.Named
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class Ticket @JvmOverloads constructor(val entity: String, val messageId: MessageId? = null,
    val uuid: UUID, val identifier: String, val requestCode: Long? = null,
    val retry: Int? = null, val chunk: ReadOnlyChunkList.Chunk? = null,
    val created: Long?, val compatibility: Compatibility?) : Named, Comparable<Ticket> {

    val idText by lazy(LazyThreadSafetyMode.NONE) {
        uuid.toString()
    }
    private val nameText by lazy(LazyThreadSafetyMode.NONE) {
        // Example: a chunk with signedIndex 3 gives "<uuid>:3".
        if (chunk != null) "$idText:${chunk.signedIndex}" else idText }
    override val name: String get() = nameText

    val description by lazy(LazyThreadSafetyMode.NONE) {
        if (chunk != null) "$identifier:${chunk.signedIndex}" else identifier }

    override fun compareTo(other: Ticket): Int = compareBy(other, true)

    fun compareWith(other: Ticket): Int = compareBy(other, true)

    fun compareBy(other: Ticket, name: Boolean): Int = if (name) this.name.compareTo(other.name) else uuid.compareTo(other.uuid)

    fun withRetryDelta(delta: Int): Ticket {
        // Zero or negative deltas are ignored; a null retry counts as 0, so delta 2 gives retry 2.
        if (delta <= 0) return this
        else {
            val r = retry ?: 0
            return Ticket(entity, messageId, uuid, identifier, requestCode, r + delta, chunk, created, compatibility)
        }
    }

    fun withChunk(chunk: ReadOnlyChunkList.Chunk?): Ticket {
        if (chunk == this.chunk) return this
        // Moving to another chunk resets retry to null.
        return Ticket(entity, messageId, uuid, identifier, requestCode, null, chunk, created, compatibility)
    }

    fun withCompatibility(compatibility: Compatibility?): Ticket {
        // A null compatibility never clears the current one.
        if (compatibility == null || compatibility == this.compatibility) return this
        else return Ticket(entity, messageId, uuid, identifier, requestCode, retry, chunk, created, compatibility)
    }

    fun matches(other: Any?, name: Boolean): Boolean =
        other is Ticket && (this === other || entity == other.entity && messageId == other.messageId
                && if (name) this.name == other.name else uuid == other.uuid)

    /**
     * Equal names imply the same fixed-length UUID text, so hashing the uuid alone stays
     * consistent with equals.
     */
    override fun equals(other: Any?): Boolean = matches(other, true)

    override fun hashCode(): Int = uuid.hashCode()

    override fun toString(): String = description

    companion object {

        @JvmStatic
        fun warmUp() {
            // Intentionally empty.
        }
    }
}
