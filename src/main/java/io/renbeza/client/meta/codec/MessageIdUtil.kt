/*
 * Converts message ids to and from their text form, which is the group first, then the code,
 * joined by a hyphen.
 */
package io.renbeza.client.meta.codec

import io.renbeza.client.meta.messaging.MessageId

object MessageIdUtil {

    fun register(module: BundleOutput, size: Int) {
        // no-op
    }

    fun parseMessageId(name: String): MessageId? {
        // limit = 2 splits only at the first hyphen: "20-500" gives group 20 and code 500, while
        // "20-5-0" leaves "5-0" as the code, which fails toInt and yields null.
        val split = name.split("-", limit = 2)
        if (split.size != 2) return null
        return try {
            MessageId(split[1].toInt(), split[0].toInt())
        } catch (e: Exception) {
            null
        }
    }

    fun formatMessageId(messageId: MessageId) = "${messageId.group}-${messageId.code}"

}
