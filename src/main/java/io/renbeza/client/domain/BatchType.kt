package io.renbeza.client.domain

import io.renbeza.client.fromHexArray
import java.util.concurrent.ConcurrentHashMap

/**
 * A batch type, identified by a single character ([0-9, A-Z or a-z]).
 */
class BatchType private constructor(val type: Char) {

    /**
     * Any Throwable from the conversion becomes -1, so creating a batch type never fails here.
     */
    private val hexValue: Int = try {
        fromHexArray(charArrayOf('0', type))[0].toInt()
    } catch (e: Throwable) {
        -1
    }

    @Deprecated("As of 1.7.1, this cannot be reliably used", ReplaceWith("type"))
    val ordinal: Int get() = hexValue

    override fun equals(other: Any?) = when {
        other !is BatchType -> false
        other === this -> true
        else -> type == other.type
    }

    override fun hashCode() = type.hashCode()

    override fun toString() = type.toString()

    companion object Types {

        // Cache of one canonical instance per character. There are at most 62 entries because of
        // gets only allowed characters in.
        private val instances = ConcurrentHashMap<Char, BatchType>(16, 1.0f)

        /**
         * Create the batch type for the given type.
         *
         * @param type batch type ([0-9, A-Z or a-z]).
         * @throws IllegalArgumentException if unknown batch type [type].
         */
        @JvmStatic fun of(type: Char): BatchType {
            // The upper bounds are exclusive: ':' follows '9', '[' follows 'Z' and '{' follows
            // 'z'. So exactly 0-9, A-Z and a-z pass. Otherwise the message is "!" followed by the
            // character.
            require('0' <= type && type < ':' || 'A' <= type && type < '[' || 'a' <= type && type < '{') { "!$type" }
            // putIfAbsent keeps the first instance when threads race. equals still compares type,
            // so callers must not rely on identity.
            return instances[type] ?: BatchType(type).let { instances.putIfAbsent(type, it) ?: it }
        }

        /**
         * Create the batch type from the first hex digit of the given integer.
         *
         * @param type integer value.
         */
        @Deprecated("As of 1.7.1, use of(char)", ReplaceWith("of(char)"))
        @JvmStatic fun of(type: Int) = of(Integer.toHexString(type)[0])

        /**
         * Create the batch type for the given type, if not null or blank.
         *
         * @param type an optional batch type ([0-9, A-Z or a-z]).
         * @throws IllegalArgumentException if unknown batch type [type].
         */
        @JvmStatic fun of(type: String?): BatchType? = if (type != null && !type.isBlank()) of(type[0]) else null

    }

}
