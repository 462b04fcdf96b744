/*
 * Compares and hashes the card data of a transaction and derives its short text and
 * consumer-device flag.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.AcquirerAid
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.CardData
import io.renbeza.client.domain.DomainUtil
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionCvms
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.util.contentEquals
import java.util.Locale
import java.util.Objects

/** Card data: AID, CVM, transaction type, scheme and partial PAN. */

class CardDataImpl 
constructor(override val aid: Aid, override val acquirerAid: AcquirerAid, override val cardLocales: Map<String, Locale>, val cvm: TransactionCvm, val type: TransactionType, val scheme: Scheme, val partialPan: String): CardData {

    override fun equals(other: Any?): kotlin.Boolean {
        if (other !is CardDataImpl)
            return false

        if (this === other)
            return true

        // cardLocales are compared by content. hashCode leaves them out, yet equal objects still
        // hash alike because every hashed field is also compared here.
        return type == other.type &&
            cvm == other.cvm &&
            aid == other.aid &&
            acquirerAid == other.acquirerAid &&
            scheme == other.scheme &&
            partialPan == other.partialPan &&
            cardLocales.contentEquals(other.cardLocales)
    }


    override fun hashCode(): Int {
        return Objects.hash(type, aid, acquirerAid, cvm, scheme, partialPan)
    }

    // The text is the AID followed by the processor that DomainUtil derives from acquirerAid.
    override fun toString() = "$aid: ${DomainUtil.getProcessor(acquirerAid)}"

    // Returns true only when cvm is the very CONSUMER_DEVICE instance, since it is compared by
    // identity.
    override fun getConsumerDevice() = cvm === TransactionCvms.CONSUMER_DEVICE


}
