/*
 * Adds destructuring operators for card data, tokens and providers, and reduces the card's locale
 * map to its non-null locales, with supportedCardLocale taking the first of them in the map's
 * value order.
 */
@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import java.util.Locale

///////////////////////////////////////////////////////////////////////////
// CARD DATA                                                             //
///////////////////////////////////////////////////////////////////////////

public operator fun CardData.component1(): Aid? = aid

public operator fun CardData.component2(): AcquirerAid? = acquirerAid

public operator fun CardData.component3(): Boolean = consumerDevice

public operator fun CardData.component4(): Map<String, Locale?>? = cardLocales

public operator fun CardToken.component1(): String = token

public operator fun CardToken.component2(): PaymentServiceProvider? = provider

public operator fun PaymentServiceProvider.component1(): String = id

public operator fun PaymentServiceProvider.component2(): String = name

/**
 * A null map or null entries yield an empty list, never null.
 */
public fun CardData.supportedCardLocales(): List<Locale> =
    cardLocales?.values?.filterNotNull() ?: emptyList()

/**
 * Null when no locale survives filtering.
 */
public fun CardData.supportedCardLocale(): Locale? =
    supportedCardLocales().firstOrNull()
