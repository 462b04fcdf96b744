@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

///////////////////////////////////////////////////////////////////////////
// TIPPING                                                               //
///////////////////////////////////////////////////////////////////////////

public operator fun Tip.component1(): Amount = amount

/**
 * Tip destructures as (amount, employeeReference), and TippingVariant as (name, total, beforeTap,
 * unknown).
 */
public operator fun TippingVariant.component1(): String = name

public operator fun TippingVariant.component2(): Boolean? = total

public operator fun Tip.component2(): String = employeeReference

public operator fun TippingVariant.component3(): Boolean? = beforeTap

public operator fun TippingVariant.component4(): Boolean = unknown

/** @see Tipping.Factory.of */
public fun posAppTippingOptionsOf(
    variant: TippingVariant,
    highTip: Double = 100.0,
    percentages: List<Double>? = null,
    employeeReference: String? = null,
): TippingLocalOptions =
    Tipping.Factory.of(variant, highTip, percentages, employeeReference)

/** @see Tipping.Factory.of */
public fun renbezaAppTippingOptionsOf(
    employeeReference: String? = null
): TippingRemoteOptions =
    Tipping.Factory.of(employeeReference)

/** @see Tipping.Factory.of */
public fun tippingOf(
    variant: TippingVariant,
    highTip: Double = 100.0,
    percentages: List<Double>? = null,
    employeeReference: String? = null,
): TippingLocalOptions =
    posAppTippingOptionsOf(variant, highTip, percentages, employeeReference)

/** @see Tipping.Factory.of */
public fun tippingOf(
    employeeReference: String? = null,
): TippingRemoteOptions =
    renbezaAppTippingOptionsOf(employeeReference)

/** @see Tipping.Factory.off */
public fun tippingOff(): TippingOff =
    Tipping.Factory.off()

/**
 * Returns the total sum of all tip amounts in the collection, or `null` if there are none.
 */
public fun Collection<Transaction>?.tips(): Amount? {
    // Null is also returned when no transaction carries a tip, because the fold starts from null.
    if (isNullOrEmpty()) return null
    // Seeding with null lets the first tip become the sum directly, so the currency comes from
    // real tips. Tips 100 and 250 sum to 350.
    return fold(null as Amount?) { sum, transaction ->
        val tip = transaction.tip ?: return@fold sum
        sum?.plus(tip.amount) ?: tip.amount
    }
}

/**
 * Returns a map of tips per employee reference for all [Transaction]s with a tip.
 */
public fun Collection<Transaction>?.tipsPerEmployee(): Map<String, Amount> =
    tipsPerEmployee(mutableMapOf())

/**
 * Inserts into the specified map the tips per employee reference for all [Transaction]s
 * with a tip.
 */
public fun <M: MutableMap<String, Amount>> Collection<Transaction>?.tipsPerEmployee(
    out: M
): M {
    // Null or empty input returns the map untouched, and existing entries are kept.
    if (isNullOrEmpty()) return out
    forEach {
        // Transactions without a tip are skipped.
        val tip = it.tip ?: return@forEach
        val employee = tip.employeeReference
        // Tips accumulate onto any existing entry. Keys match as exact strings, so references
        // differing in case stay separate.
        out[employee] = tip.amount.plus(out[employee])
    }
    return out
}
