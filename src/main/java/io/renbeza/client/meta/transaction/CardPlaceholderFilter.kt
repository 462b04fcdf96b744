/*
 * Returns whether the response text contains the card placeholder marker; a null response gives
 * false.
 */
package io.renbeza.client.meta.transaction

internal object CardPlaceholderFilter : (String?) -> Boolean {
        override fun invoke(response: String?): Boolean {
            return response?.contains("@{card") ?: false
        }
    }
