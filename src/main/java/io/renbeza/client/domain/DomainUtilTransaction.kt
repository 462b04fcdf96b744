@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import io.renbeza.client.Entity

///////////////////////////////////////////////////////////////////////////
// TRANSACTION                                                           //
///////////////////////////////////////////////////////////////////////////

public typealias Par = String

/**
 * Transaction destructures as (entity, requestId, batchNumber, date, aid, partialPan, amount,
 * type, state).
 */
public operator fun Transaction.component1(): Entity = entity

/**
 * TransactionCvm destructures as (name, unknown).
 */
public operator fun TransactionCvm.component1(): String = name

/**
 * TransactionState destructures as (name, unknown, final), and TransactionType as (name, unknown).
 */
public operator fun TransactionState.component1(): String = name

public operator fun TransactionType.component1(): String = name

public operator fun Transaction.component2(): String? = requestId

public operator fun TransactionCvm.component2(): Boolean = unknown

public operator fun TransactionState.component2(): Boolean = unknown

public operator fun TransactionType.component2(): Boolean = unknown

public operator fun Transaction.component3(): String? = batchNumber

public operator fun TransactionState.component3(): Boolean = final

public operator fun Transaction.component4(): Long = date

public operator fun Transaction.component5(): Aid? = aid

public operator fun Transaction.component6(): String? = partialPan

public operator fun Transaction.component7(): Amount = amount

public operator fun Transaction.component8(): TransactionType = type

public operator fun Transaction.component9(): TransactionState = state

/** Returns an [Amount] by deducting surcharge from the total amount of this transaction. */
public val Transaction.amountWithoutSurcharge: Amount
    get() = amount - surcharge

/**
 * Returns an [Amount] by deducting the tip, if any, from the total amount of this transaction.
 */
public val Transaction.amountWithoutTip: Amount
    get() = amount - amountTip

/** Returns the tip amount of the current [Transaction]. */
public val Transaction.amountTip: Amount?
    get() = tip?.amount

/** Returns the surcharge amount of the current [Transaction]. */
public val Transaction.amountSurcharge: Amount?
    get() = surcharge?.let { amountOf(minor = it.toLong(), amount.currency) }

/** Returns the amount added (sum of [amountTip] and [amountSurcharge]) of the current [Transaction]. */
public val Transaction.amountAdded: Amount
    get() = amount - amountSubtotal

/** Returns the total amount minus the sum of tip amount and surcharge. */
public val Transaction.amountSubtotal: Amount
    get() = amount - tip?.amount - surcharge
