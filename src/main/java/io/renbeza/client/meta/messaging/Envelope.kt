/*
 * Describes one message exchanged through a MessageHub: its id, protocol, sequence, status flags,
 * the bundles read per key, the sender and the reply target.
 */
package io.renbeza.client.meta.messaging

import android.os.Messenger
import android.os.PersistableBundle
import io.renbeza.client.meta.util.Named

interface Envelope : Named {

    val id: MessageId

    // Bits combined into statusCode
    companion object {
        /**
         * A statusCode equal to FLAG_OK means that no flag bit is set.
         */
        const val FLAG_OK = 0
        const val FLAG_WARNING = 1
        const val FLAG_FAILED = 2

        const val FLAG_NO_DATA = 4
        const val FLAG_NO_OPTIONS = 8
        const val FLAG_NO_REPLY_TO = 16
    }

    /**
     * True only for replies, because it just reads sequence.reply.
     */
    val isValid
        get() = sequence.reply

    val statusCode: Int

    val posData: PersistableBundle

    val schema: PersistableBundle

    val replyTo: Messenger?

    val protocol: ProtocolVersion

    fun getBundleFor(key: BundleKey<PersistableBundle>): PersistableBundle?

    fun <T> getTyped(key: BundleKey<PersistableBundle>, subKey: BundleKey<T>): T?

    val sender: String

    val label: String

    val sequence: Sequence

    val requestId: Ticket

    val policy: MessageHeader

    val error: Boolean

    override val name: String

}
