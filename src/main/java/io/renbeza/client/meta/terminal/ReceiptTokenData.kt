/*
 * Holds a receipt token and its scheme. Two are equal when the schemes match and the tokens match
 * ignoring case.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.ReceiptToken
import io.renbeza.client.domain.Scheme
import java.util.Locale
import java.util.Objects

class ReceiptTokenData(override val token: String, override val scheme: Scheme): ReceiptToken {

    override fun equals(other: Any?): Boolean {
        return when {
            other !is ReceiptTokenData -> false
            this === other -> true
            else -> scheme == other.scheme && token.equals(other.token, ignoreCase = true)
        }
    }

    /**
     * Hashing the US-uppercased token keeps hashCode in step with the case-insensitive equals, so
     * abc and ABC hash alike.
     */
    override fun hashCode(): Int = Objects.hash(token.uppercase(Locale.US), scheme)

    override fun toString(): String = "$token-$scheme"

}
