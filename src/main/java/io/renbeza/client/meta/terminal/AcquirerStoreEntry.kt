package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientUtil
import io.renbeza.client.domain.AcquirerStore
import io.renbeza.client.domain.PaymentProcessor

import java.util.Objects

/** Acquirer store source. */
internal class AcquirerStoreEntry(

        /** Acquirer store id. */
        override val id: Long,

        /** Acquirer store processor. */
        override val processor: PaymentProcessor?,

        /** Acquirer store outward facing identifier, falls back to [id] if not available. */
        acquirerStoreId: String?,

        /** The active state. */
        val active: Boolean

) : AcquirerStore {

    /** Acquirer store outward facing identifier. */
    override val acquirerStoreId: String = ClientUtil.ifNotAvailable(acquirerStoreId) { "$id" }

    override fun equals(other: Any?): Boolean {
        if (other is AcquirerStoreEntry) {
            if (this === other) return true
            // Compares every field hashCode uses, so equal entries always hash alike.
            return id == other.id
                    && active == other.active
                    && processor == other.processor
                    && acquirerStoreId == other.acquirerStoreId
        }
        return false

    }

    override fun hashCode(): Int {
        return Objects.hash(id, processor, acquirerStoreId, active)
    }

    override fun toString(): String {

        val acquirerName = processor?.let {
            "$it:"
        }

        // With no processor the name is the store id alone, e.g. "P:42" versus "42".
        val acquirerStoreName = acquirerName.orEmpty().plus(acquirerStoreId)

        // A trailing asterisk marks the default acquirer store.
        if (AcquirerUtil.isDefaultAcquirerStore(this)) {
            return "$acquirerStoreName*"
        }

        return acquirerStoreName

    }

}
