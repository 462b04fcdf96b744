/*
 * Pairs a token with its provider, with an equality check that can ignore the token's case.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.CardToken
import java.util.Locale

/** A card token together with its payment service provider. */

class CardTokenImpl(override val token: kotlin.String, override val provider: Signature) : CardToken {


    override fun equals(other: Any?,
                        ignoreCase: kotlin.Boolean): kotlin.Boolean {
        if (other !is CardTokenImpl)
            return false

        if (this === other)
            return true

        // Provider always compares exactly; only the token honours ignoreCase, and plain equals
        // passes false.
        return provider == other.provider && token.equals(other.token, ignoreCase)
    }


    override fun equals(other: Any?): kotlin.Boolean {
        return equals(other, false)
    }

    override fun hashCode(): Int {
        // Lowercasing in Locale.US gives tokens that differ only in case the same hash, so it also
        // fits the case-insensitive comparison.
        return token.lowercase(Locale.US).hashCode()
    }

    override fun toString(): kotlin.String {
        return "${token}:${provider}"
    }
}
