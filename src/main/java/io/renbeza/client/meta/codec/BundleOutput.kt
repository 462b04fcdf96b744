package io.renbeza.client.meta.codec

import io.renbeza.client.meta.messaging.MessageId

/**
 * A table of the [MessageId]s of one message group.
 */
interface BundleOutput {

    /**
     * Each default calls the other, so an implementation overrides at least one of each pair.
     */
    val size: Int get() = getCount()

    val allCodes: Set<MessageId> get() = getAll()

    fun getAll(): Set<MessageId> = allCodes

    fun getCount(): Int = size

}
