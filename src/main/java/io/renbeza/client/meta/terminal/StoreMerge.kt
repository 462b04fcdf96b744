package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientCompatibility

/** Determine merged cancellation policy of a set of [AcquirerTerminalImpl]. */
internal fun Collection<AcquirerTerminalImpl>?.mergeStatus(): CancellationPolicyImpl {
    return mergeStatusDetail()
}

/** Determine merged loyalty policy of a set of [AcquirerTerminalImpl]. */
internal fun Collection<AcquirerTerminalImpl>?.mergeSupported(): LoyaltyPolicyData {
    return mergeSupportedDetail()
}

/** Determine merged refund policy of a set of [AcquirerTerminalImpl]. */
internal fun Collection<AcquirerTerminalImpl>?.mergeLinked(): ProcessorRefundPolicy {
    return mergeLinkedDetail()
}

/**
 * Determine merged cancellation policy of a set of [AcquirerTerminalImpl.cancellationPolicy].
 *
 * Only acquirer stores with at least [ClientCompatibility.PARTIAL] compatibility are considered.
 * Specifically:
 *
 * - [CancellationPolicyImpl.latest] is [ClientCompatibility.FULL] if all acquirer stores report it
 * - [CancellationPolicyImpl.latest] is [ClientCompatibility.PARTIAL] if some, but not all, acquirer stores report [ClientCompatibility.FULL]
 * - [CancellationPolicyImpl.latest] is [ClientCompatibility.NONE] in remaining cases
 * - [CancellationPolicyImpl.interval] is shortest of all acquirer stores having an interval
 * - [CancellationPolicyImpl.dailyDeadline] is shortest of all acquirer stores having a cut-off
 *
 */
internal fun Collection<AcquirerTerminalImpl>?.mergeStatusDetail(): CancellationPolicyImpl {

    // if no acquirer stores, assume none in pie
    if (isNullOrEmpty())
        // Nothing to merge yields an empty policy whose last flag is true.
        return CancellationPolicyImpl(null, null, null, null, true)

    // if a single acquirer store, assume same for pie
    if (size == 1)
        // A single store's policy is returned as is, without filtering by compatibility.
        return first().cancellationPolicy

    // determine if any supported
    val supportedAcquirerStores = filter { it.compatibility >= ClientCompatibility.PARTIAL }

    // group acquirer stores by status, interval, and cut off
    val groupedStores = supportedAcquirerStores
            .groupBy { Triple(it.cancellationPolicy.latest, it.cancellationPolicy.interval, it.cancellationPolicy.dailyDeadline) }

    // if single, assume policy same for pie
    if (groupedStores.size == 1)
        // Every supported store agrees, so the shared values are reused with the last flag false;
        // a single group also means no store disagrees on interval or cut-off.
        return CancellationPolicyImpl(null, groupedStores.keys.first().first, groupedStores.keys.first().second, groupedStores.keys.first().third, false)

    // find shortest interval
    val interval = supportedAcquirerStores.fold(null as Long?) { shortest, checkPolicy ->
        checkPolicy.cancellationPolicy.interval?.let {
            shortest?.coerceAtMost(it) ?: it
        } ?: shortest
    }

    // find shortest cut-off
    val cutOff = supportedAcquirerStores.fold(null as CancellationPolicyImpl.DailyDeadline?) { shortest, checkPolicy ->
        checkPolicy.cancellationPolicy.dailyDeadline?.let {
            shortest?.coerceAtMost(it) ?: it
        } ?: shortest
    }

    // determine if supported
    val latestFullSupport = supportedAcquirerStores.isNotEmpty() && supportedAcquirerStores.none { it.cancellationPolicy.latest != ClientCompatibility.FULL }

    // determine if partial support
    val latestPartialSupport = !latestFullSupport && supportedAcquirerStores.any { it.cancellationPolicy.latest == ClientCompatibility.FULL }

    // determine aggregate support status
    val latest = when {
        latestFullSupport -> ClientCompatibility.FULL
        latestPartialSupport -> ClientCompatibility.PARTIAL
        else -> ClientCompatibility.NONE
    }

    // Stores below PARTIAL compatibility never affect interval, cut-off or latest.
    return CancellationPolicyImpl(null, latest, interval, cutOff, true)

}

/**
 * Determine merged loyalty policy of a set of [AcquirerTerminalImpl.loyaltyPolicy].
 *
 * [LoyaltyPolicyData.supported] is [ClientCompatibility.FULL] if all supported acquirer stores report it,
 * [ClientCompatibility.PARTIAL] if only some do, and [ClientCompatibility.NONE] otherwise.
 */
internal fun Collection<AcquirerTerminalImpl>?.mergeSupportedDetail(): LoyaltyPolicyData {

    // if no acquirer stores, assume none in pie
    if (isNullOrEmpty())
        // With no stores, loyalty is reported unsupported.
        return LoyaltyPolicyData(false, null, true)

    // if a single acquirer store, assume same for pie
    if (size == 1)
        // Returned unchanged, even when that store's compatibility is below PARTIAL.
        return first().loyaltyPolicy

    // determine if any supported
    val supportedAcquirerStores = filter { it.compatibility >= ClientCompatibility.PARTIAL }

    // group acquirer stores by supported state
    val groupedStores = supportedAcquirerStores
            .groupBy { it.loyaltyPolicy.supported }

    // if single, assume policy same for pie
    if (groupedStores.size == 1)
        // All supported stores share one supported value, so it is kept and the last flag is
        // false.
        return LoyaltyPolicyData(null, groupedStores.keys.first(), false)

    // determine if supported
    val supported = supportedAcquirerStores.isNotEmpty() && supportedAcquirerStores.none { it.loyaltyPolicy.supported != ClientCompatibility.FULL }

    // determine if partial support
    val supportedPartially = !supported && supportedAcquirerStores.any { it.loyaltyPolicy.supported == ClientCompatibility.FULL }

    // determine aggregate support status
    val supportedState = when {
        supported -> ClientCompatibility.FULL
        supportedPartially -> ClientCompatibility.PARTIAL
        else -> ClientCompatibility.NONE
    }

    // Differs from the agreeing case only in the last flag being true.
    return LoyaltyPolicyData(null, supportedState, true)

}

/**
 * Determine merged refund policy of a set of [AcquirerTerminalImpl.refundPolicy].
 *
 * [ProcessorRefundPolicy.linked] is [ClientCompatibility.FULL] if all supported acquirer stores report it,
 * [ClientCompatibility.PARTIAL] if only some do, and [ClientCompatibility.NONE] otherwise.
 */
internal fun Collection<AcquirerTerminalImpl>?.mergeLinkedDetail(): ProcessorRefundPolicy {

    // if no acquirer stores, assume none in pie
    if (isNullOrEmpty())
        // With no stores, linkage is left null.
        return ProcessorRefundPolicy(null, null, true)

    // if a single acquirer store, assume same for pie
    if (size == 1)
        // Returned unchanged, even when that store's compatibility is below PARTIAL.
        return first().refundPolicy

    // determine if any supported
    val supportedAcquirerStores = filter { it.compatibility >= ClientCompatibility.PARTIAL }

    // group acquirer stores by linked state
    val groupedStores = supportedAcquirerStores
            .groupBy { it.refundPolicy.linked }

    // if single, assume policy same for pie
    if (groupedStores.size == 1)
        // All supported stores share one linked value, so it is kept and the last flag is false.
        return ProcessorRefundPolicy(null, groupedStores.keys.first(), false)

    // determine if supported
    val supported = supportedAcquirerStores.isNotEmpty() && supportedAcquirerStores.none { it.refundPolicy.linked != ClientCompatibility.FULL }

    // determine if partial support
    val supportedPartially = !supported && supportedAcquirerStores.any { it.refundPolicy.linked == ClientCompatibility.FULL }

    // determine aggregate support status
    val supportedState = when {
        supported -> ClientCompatibility.FULL
        supportedPartially -> ClientCompatibility.PARTIAL
        else -> ClientCompatibility.NONE
    }

    // Differs from the agreeing case only in the last flag being true.
    return ProcessorRefundPolicy(null, supportedState, true)

}
