/*
 * Holds an acquirer's processor, identifiers and display name as immutable values, with the name
 * falling back to the processor's name when none is given.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientUtil
import io.renbeza.client.domain.Acquirer
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.meta.util.describe

/**
 * Simple immutable implementation of an acquirer.
 */
internal class SimpleAcquirer(
        override val processor: PaymentProcessor,
        name: String?,
        override val acquirerTerminalId: String?,
        override val acquirerStoreId: String?,
        override val id: String?
) : Acquirer {

    /**
     * The name.
     */
    override val name: String = name ?: processor.name

    /**
     * All five fields must match; hashCode uses only the processor, which equal instances share.
     */
    override fun equals(other: Any?) = when {
        other !is SimpleAcquirer -> false
        this === other -> true
        else -> processor == other.processor && acquirerTerminalId == other.acquirerTerminalId && acquirerStoreId == other.acquirerStoreId && name == other.name && id == other.id
    }

    override fun hashCode() = processor.hashCode()

    override fun toString(): String {
        val acquirerTerminalId = ClientUtil.nullIfNotAvailable(acquirerTerminalId)
        val acquirerStoreId = ClientUtil.nullIfNotAvailable(acquirerStoreId)
        val prc = processor
        val name = name
        // The name is left out when it equals the processor name, and the flag is true when either
        // identifier is unavailable.
        return describe(this, arrayOf(prc, acquirerTerminalId, acquirerStoreId, if (name == prc.name) null else name), acquirerTerminalId == null || acquirerStoreId == null)
    }

}
