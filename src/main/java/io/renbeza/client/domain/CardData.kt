package io.renbeza.client.domain

import io.renbeza.client.meta.ShortLived
import java.util.Locale

/**
 * Card data is short-lived data tied to the card interaction.
 *
 * @property cardLocales card locales
 * @property acquirerAid acquirer aid of the card
 * @property aid aid of the card
 * @see AcquirerAid
 */
@ShortLived interface CardData {

    val cardLocales: Map<String, Locale>

    val acquirerAid: AcquirerAid

    val aid: Aid

    val consumerDevice: Boolean

    /**
     * Redeclared so implementations supply value equality and their own string form.
     */
    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int

    override fun toString(): String

}
