/*
 * Holds a loyalty token with its scheme, partial PAN and two AIDs, compared by value. Equality and
 * hashCode use token, scheme, partialPan and aid only; acquirerAid takes no part, so tokens
 * differing only there are equal.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.AcquirerAid
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.LoyaltyToken
import io.renbeza.client.domain.Scheme
import java.util.Objects

class LoyaltyTokenData(
    override val token: String,
    override val scheme: Scheme,
    override val partialPan: String,
    override val aid: Aid,
    override val acquirerAid: AcquirerAid,
): LoyaltyToken {

    override fun equals(other: Any?): Boolean {
        return when {
            other !is LoyaltyTokenData -> false
            this === other -> true
            else -> scheme == other.scheme
                    && partialPan == other.partialPan
                    && aid == other.aid
                    && token == other.token
        }
    }

    override fun hashCode(): Int = Objects.hash(token, scheme, partialPan, aid)

    override fun toString(): String = "$token-$scheme"

}
