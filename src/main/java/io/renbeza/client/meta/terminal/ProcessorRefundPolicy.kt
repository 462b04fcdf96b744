/*
 * Holds a refund policy as a value made of processor, compatibility and a derived flag, compared
 * and hashed on all three.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.RefundPolicy
import java.util.Objects

internal class ProcessorRefundPolicy(

    override val processor: PaymentProcessor? = null,

    override val linked: ClientCompatibility? = null,

    override val derived: Boolean

) : RefundPolicy {

    /**
     * Maps a Boolean flag to compatibility: true becomes FULL, false becomes NONE, and null stays
     * null.
     */
    constructor(processor: PaymentProcessor?, linked: Boolean?, derived: Boolean) : this(
        processor,
        linked?.let { if (it) ClientCompatibility.FULL else ClientCompatibility.NONE },
        derived
    )

    override fun equals(other: Any?): Boolean {
        if (other !is ProcessorRefundPolicy) return false
        if (this === other) return true
        return processor == other.processor
                && derived == other.derived
                && linked == other.linked
    }

    override fun hashCode(): Int {
        return Objects.hash(processor, linked, derived)
    }

    override fun toString(): String {
        // Prints only the compatibility's text, followed by * when derived; a null compatibility
        // prints unknown whatever derived is.
        val p = linked ?: return "unknown"
        val s = if (derived) "*" else ""
        return "$p$s"
    }

}
