package io.renbeza.client.meta.messaging

/**
 * Defines the sequence number of a message and whether the message is a reply.
 */
data class Sequence(
    val sequence: Int,
    val reply: Boolean
) {

    override fun toString(): String {
        // A reply prints as "<=3", a request as "3=>".
        return if(reply) "<=$sequence" else "$sequence=>"
    }
}
