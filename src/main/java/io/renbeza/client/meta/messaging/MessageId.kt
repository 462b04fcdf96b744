package io.renbeza.client.meta.messaging

/**
 * Id of a protocol message: a [code] within a [group] (0 session, 10 transaction, 20 config). On the wire it
 * travels packed into `Message.what` as `code shl 8 or group`.
 */
data class MessageId(val code: Int, val group: Int) {

    constructor(code: Int, group: Byte) : this(code, group.toInt())

    val high: Int get() = code

    val low: Byte get() = group.toByte()

    /**
     * The value sent as `Message.what`.
     */
    val packed: Int get() = code shl 8 or (group and 0xff)

    fun describe() = "$group-$code"

    /**
     * Example: code 3, group 10 packs to 778 (3*256+10), and unpack(778) gives them back. Only
     * group's low 8 bits survive packing.
     */
    companion object {

        /**
         * The id packed into [what] by [packed].
         */
        @JvmStatic
        fun unpack(what: Int) = MessageId(what ushr 8, what and 0xff)

    }

}
