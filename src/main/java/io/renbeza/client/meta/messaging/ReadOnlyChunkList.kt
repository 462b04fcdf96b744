/*
 * Wraps a list of items together with a Chunk that places them in a larger sequence, and delegates
 * all List reads to items. A Chunk records an index, a start and an end that may be left open.
 * next() advances to the following chunk, which starts where this one ends, until a last or capped
 * chunk is reached.
 */
package io.renbeza.client.meta.messaging

import java.util.Objects

class ReadOnlyChunkList<T>(
        val items: List<T>,
        val chunkInfo: Chunk

) : List<T> by items {

    init {
        if (items.size > size) {
            throw IllegalArgumentException("${items.size} > $size")
        }
    }

    open class Chunk(
            val chunk: Int,
            val start: Int,
            val rawEnd: Int?,
            val capped: Boolean,
            last: Boolean,
            val volume: Mode? = null,
            val increasing: Boolean = true
    ) {
        /**
         * An open end (null rawEnd) is treated as start, which gives size 0; a capped chunk always
         * counts as last.
         */
        val end: Int = rawEnd ?: start
        val last: Boolean = last || capped
        var depth: Int = 0

        init {
            if (start > end) {
                throw IllegalArgumentException("$start > $rawEnd")
            }
        }

        /**
         * Copies every constructor value; depth is not copied and starts at 0.
         */
        constructor(chunk: Chunk) : this(chunk.chunk, chunk.start, chunk.rawEnd, chunk.capped,
                chunk.last, chunk.volume, chunk.increasing)

        /**
         * For example, chunk 0 over 0..10 that is not last gives chunk 1 starting at 10 with an
         * open end, while a last chunk returns itself.
         */
        open fun next(volume: Mode? = null): Chunk =
                if (last) {
                    this
                } else {
                    Chunk(chunk + 1, end, null, capped, false, volume
                            ?: this.volume, increasing)
                }

        /**
         * A decreasing chunk reports its index negated, so chunk 3 gives -3.
         */
        fun getSignedIndex(): Int = if (increasing) chunk else -chunk

        fun getSize() = end - start

        /**
         * depth takes part in equality and hashing, so changing it changes how a chunk compares;
         * volume takes no part in either.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is Chunk) {
                return false
            }
            return (this === other) || (chunk == other.chunk && end == other.end
                    && this.depth == other.depth && last == other.last && capped == other.capped
                    && start == other.start && increasing == other.increasing)
        }

        override fun hashCode(): Int = Objects.hash(chunk, start, end, depth, capped, last)

        /**
         * For example, chunk 2 over 0..5 with depth 0, neither capped nor last, prints (2=[0,5[);
         * a depth above 0 switches to angle brackets and appends the depth.
         */
        override fun toString(): String {
            val prefix = if (depth > 0) "<" else "("
            val startBracket = if (start == 0) "[" else "]"
            val suffix = if (depth > 0) ">" else ")"
            return "$prefix$chunk" +
                    "=$startBracket$start" +
                    ",${rawEnd ?: "?"}" + (if (depth > 0) " ($depth)" else "") +
                    (if (capped) "*[" else if (last) "]" else "[") +
                    suffix
        }
    }

    /**
     * Equal only to another ReadOnlyChunkList whose chunk info and items are both equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ReadOnlyChunkList<*>) {
            return false
        }
        return (this === other) || chunkInfo == other.chunkInfo && (items == other.items)
    }

    override fun hashCode(): Int = Objects.hash(items, chunkInfo)

    override fun toString(): String = "$chunkInfo=$items"

}
