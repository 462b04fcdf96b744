/*
 * Wraps a plain item list together with a Ticket whose chunk says which slice of a request's
 * result it holds, so one object serves as a List, a ChunkedList and an output source. The
 * companion factories build it from a ChunkableHandler's request id and code. asReadOnly rewraps
 * existing chunk lists, createList derives a chunk from first and last chunks, and wrapList checks
 * that a list fits the request's chunk. String, JSON, CSV and bundle output all go through
 * addFields, so each format carries the same four fields.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Chunkable
import io.renbeza.client.ChunkedList
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.meta.messaging.Mode
import io.renbeza.client.meta.messaging.ReadOnlyChunkList
import io.renbeza.client.meta.messaging.Ticket
import java.util.Objects

/**
 * Read-only [List] which delegates to the given [items]. In addition implements the [ChunkedList]
 * interface itself and therefore is able to describe the chunk of its request.
 */
class ReadOnlyChunkedList<T>(private val spec: Ticket, override val requestCode: Long?, val items: List<T>) : ChunkedList<T>, List<T> by items, IndexedOutput {
    override val requestId: String = spec.name

    fun spec(): Ticket = spec
    fun elementCount(): Int = items.size

    override val size: Int get() = items.size
    /**
     * Built on first access; throws if the spec carries no chunk.
     */
    override val chunk: ChunkedList.Chunk by lazy(LazyThreadSafetyMode.PUBLICATION) { ChunkView(spec.chunk!!) }

    /**
     * Hashes only the items, like lenient equals, so two lists equal by items hash the same as
     * any other list with those items.
     */
    override fun hashCode(): Int = items.hashCode()
    override fun equals(other: Any?) = equalsInternal(other, true)
    /**
     * Lenient mode compares only the items, against any List. Strict mode also requires equal
     * chunks when the other list is a ChunkedList.
     */
    fun equalsInternal(other: Any?, lenient: Boolean) = other is List<*> && (other === this || if (!lenient && other is ChunkedList<*>) chunk == other.chunk && items == other else items == other)

    override fun toString() = describe(this)

    override fun immutable(): Boolean {
        return when(items.size) {
            0 -> true
            1 -> {
                val item = items[0]
                item !is Output || item.immutable()
            }
            else -> {
                // The other items are checked only when the first item is an Output, so a list
                // that starts with a non-Output item counts as immutable.
                if (items[0] is Output) {
                    items.find { (it as? Output)?.immutable() == false } == null
                } else {
                    true
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        return when(OutputUtil.delegate(type)) {
            OutputTypes.STRING -> if (alternate) stringOf(this) else describe(this)
            OutputTypes.SHORT_STRING -> stringOf(this)
            OutputTypes.JSON -> toStringValue(this, type as OutputType<String>, alternate)
            // Renders JSON through this same method with the type localized to JSON, then parses
            // that text into an object.
            OutputTypes.JSON_OBJECT -> OutputSupport.parseJson(toOutput(OutputSupport.localize(OutputTypes.JSON, type), alternate, index, logLevel, tag))
            OutputTypes.CSV -> toStringOutput(this, type as OutputType<String>, alternate, index)
            OutputTypes.BUNDLE -> toBundleOutput(this, type as OutputType<PersistableBundle>, alternate)
            else -> OutputSupport.outputOrFailure(type, this, alternate, index, logLevel, tag)
        } as T
    }

    override fun <T> withIndex(builder: OutputBuilder<T>, alternate: Boolean, index: Int?): OutputBuilder<T> = addFields(builder, this, alternate, index)

    class ChunkView(chunk: ReadOnlyChunkList.Chunk) : ReadOnlyChunkList.Chunk(chunk), ChunkedList.Chunk {
        // Rewraps a changed chunk so the result stays a ChunkedList.Chunk; an unchanged chunk
        // returns this.
        override fun withVolume(volume: Mode) = super.withVolume(volume).let { if (it === this) this else ChunkView(it) }
        // Orders chunks by their chunk number only.
        override fun compareTo(other: ChunkedList.Chunk): Int = chunk.compareTo(other.chunk)
    }

    companion object {
        fun describe(list: ReadOnlyChunkedList<*>): String = "${list.spec.chunk}=${list.items}"
        fun stringOf(list: ReadOnlyChunkedList<*>) = list.items.toString()
        fun toStringValue(list: ReadOnlyChunkedList<*>, type: OutputType<String>, alternate: Boolean) = addFields(JsonOutput(type), list, alternate, null).build()
        fun toStringOutput(list: ReadOnlyChunkedList<*>, type: OutputType<String>, alternate: Boolean, index: Int?) = addFields(CsvOutput(type, index), list, alternate, index).build()
        fun toBundleOutput(list: ReadOnlyChunkedList<*>, type: OutputType<PersistableBundle>, alternate: Boolean) = addFields(BundleOutput(type), list, alternate, null).build()

        /**
         * Shared by JSON, CSV, bundle and indexed output, so every format gets the items, request
         * id, request code and chunk.
         */
        fun <T> addFields(builder: OutputBuilder<T>, list: ReadOnlyChunkedList<*>, alternate: Boolean, index: Int?): OutputBuilder<T> = builder
                .append("list", list.items, false, alternate)
                .append("requestId", list.requestId)
                .append("requestCode", list.requestCode)
                .append("chunk", list.chunk, false, alternate)

        @Suppress("UNCHECKED_CAST")
        fun <T> asReadOnly(chunkable: ChunkableHandler<*>, list: Collection<T>?): List<T> {
            val id = chunkable.requestId
            val code = chunkable.requestCode
            return when (list) {
                is ReadOnlyChunkedList<*> -> {
                    // With the same chunk as the handler's request, the list is reused as is.
                    // Otherwise it is rewrapped with the handler's id and code but keeps its own
                    // chunk.
                    if (id.chunk == list.spec.chunk) list as List<T>
                    else ReadOnlyChunkedList(id.withChunk(list.spec.chunk), code, list.items as List<T>)
                }
                is ReadOnlyChunkList<*> -> {
                    ReadOnlyChunkedList(id.withChunk(list.chunk2), code, list.items as List<T>)
                }
                else -> if (id.chunk != null) {
                    ArrayList<T>(0)
                } else {
                    // provide the list "as is"
                    val items = (list as? List<T>) ?: (if (list == null) ArrayList<T>(0) else ArrayList<T>(list))
                    // For example, three items give chunk 0 spanning 0 to 3, not capped and marked
                    // last.
                    ReadOnlyChunkedList(id.withChunk(ReadOnlyChunkList.Chunk(0, 0, items.size, false, true)), code, items)
                }
            }
        }

        fun <T> createList(chunkable: Chunkable, list: Collection<T>?, firstChunk: ChunkedList.Chunk?, lastChunk: ChunkedList.Chunk?, capped: Boolean): ReadOnlyChunkedList<T> {
            val ref = chunkable as ChunkableHandler<*>; val head = firstChunk
            // The start comes from the first chunk. The number, end, capped flag and last flag
            // come from the last chunk, or from the request's own chunk when none is given.
            val tail = lastChunk ?: ref.requestId.chunk as? ChunkedList.Chunk
            val start = head?.start ?: 0
            val chunk = tail?.chunk ?: 0
            // Without a tail, end is start plus the list size: no chunks and five items give chunk
            // 0 from 0 to 5, marked last.
            val end = tail?.end ?: (start + (list?.size ?: 0))
            // The capped argument can only turn capping on; it never clears a capped tail.
            val volume = (tail?.capped ?: false) || capped
            val more = !(tail?.last ?: true)
            val spec = ref.requestId.withChunk(ReadOnlyChunkList.Chunk(chunk, start, end, volume, !more))
            return ReadOnlyChunkedList(spec, ref.requestCode, list?.let { it as? List<T> ?: it.toList() } ?: emptyList())
        }

        fun <T> wrapList(chunkable: Chunkable, list: List<T>): ReadOnlyChunkedList<T> {
            if (list is ReadOnlyChunkedList<T>) return list

            val ref = chunkable as ChunkableHandler<*>
            val id = ref.requestId
            // A request with no chunk raises a failure with category 320, code 1220.
            val chunk = id.chunk ?: FailureInfo(category = 320, code = 1220, message = "!$chunkable")
                    .raiseFailureException(chunkable as? FailureContext)

            val size = list.size

            // A list may be shorter than the chunk's end but not longer: twelve items against an
            // end of 10 raise code 1230.
            if (size > chunk.end) {
                FailureInfo(category = 320, code = 1230, message = "$size > ${chunk.end}")
                        .raiseFailureException(chunkable as? FailureContext)
            }

            return ReadOnlyChunkedList(id, ref.requestCode, list)
        }
    }
}
