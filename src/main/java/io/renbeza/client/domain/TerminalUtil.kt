/*
 * Extension functions that let a possibly null Terminal be queried through acquirer-side objects,
 * plus helpers for reading policies and currencies. Each overload taking an AcquirerAid, Acquirer
 * or AcquirerTerminal takes that object's processor and hands it to the Terminal member of the
 * same name. A null terminal becomes an empty map or null. The file annotations put these
 * top-level functions on a Java facade class named TerminalUtil, which other files may share.
 */
@file:JvmName("TerminalUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.ifAvailable
import java.util.Currency

typealias TerminalId = String

typealias AcquirerTerminalId = String

/**
 * A null acquirerAid does not stop the call: its processor becomes null and is passed on to the
 * member function.
 */
fun Terminal?.configuredApplicationIds(acquirerAid: AcquirerAid?): Map<String, AcquirerAid> =
    this?.configuredApplicationIds(acquirerAid?.processor) ?: emptyMap()

fun Terminal?.configuredApplicationIds(acquirer: Acquirer?): Map<String, AcquirerAid> =
    this?.configuredApplicationIds(acquirer?.processor) ?: emptyMap()

fun Terminal?.configuredApplicationIds(acquirerTerminal: AcquirerTerminal?): Map<String, AcquirerAid> =
    this?.configuredApplicationIds(acquirerTerminal?.processor) ?: emptyMap()

fun Terminal?.cancellationPolicy(acquirerTerminal: AcquirerTerminal?): CancellationPolicy? =
    this?.cancellationPolicy(acquirerTerminal?.processor)

fun Terminal?.refundPolicy(acquirerTerminal: AcquirerTerminal?): RefundPolicy? =
    this?.refundPolicy(acquirerTerminal?.processor)

fun Terminal?.loyaltyPolicy(acquirerTerminal: AcquirerTerminal?): LoyaltyPolicy? =
    this?.loyaltyPolicy(acquirerTerminal?.processor)

fun Terminal?.supportedApplicationIds(acquirerTerminal: AcquirerTerminal?): Map<String, Aid> =
    this?.supportedApplicationIds(acquirerTerminal?.processor) ?: emptyMap()

fun Terminal?.loyaltyPolicy(acquirerAid: AcquirerAid?): LoyaltyPolicy? =
    this?.loyaltyPolicy(acquirerAid?.processor)

fun Terminal?.cancellationPolicy(acquirerAid: AcquirerAid?): CancellationPolicy? =
    this?.cancellationPolicy(acquirerAid?.processor)

fun Terminal?.refundPolicy(acquirerAid: AcquirerAid?): RefundPolicy? =
    this?.refundPolicy(acquirerAid?.processor)

/**
 * Returns false when the policy or its supported value is null. A derived policy is compared
 * against PARTIAL and any other policy against FULL, so a derived policy is judged by a different
 * threshold.
 */
fun LoyaltyPolicy?.supported(): Boolean =
    if (this == null) false else supported.let {
        it != null && it >= if (derived) ClientCompatibility.PARTIAL else ClientCompatibility.FULL
    }

/**
 * Applies the same derived-dependent threshold as supported(), here to the latest value.
 */
fun CancellationPolicy?.latest(): Boolean =
    if (this == null) false else latest.let {
        it != null && it >= if (derived) ClientCompatibility.PARTIAL else ClientCompatibility.FULL
    }

/**
 * Applies the same derived-dependent threshold as supported(), here to the linked value.
 */
fun RefundPolicy?.linked(): Boolean =
    if (this == null) false else linked.let {
        it != null && it >= if (derived) ClientCompatibility.PARTIAL else ClientCompatibility.FULL
    }

fun Terminal?.loyaltyPolicy(acquirer: Acquirer?): LoyaltyPolicy? =
    this?.loyaltyPolicy(acquirer?.processor)

fun Terminal?.cancellationPolicy(acquirer: Acquirer?): CancellationPolicy? =
    this?.cancellationPolicy(acquirer?.processor)

fun Terminal?.refundPolicy(acquirer: Acquirer?): RefundPolicy? = this?.refundPolicy(acquirer?.processor)

fun Terminal?.supportedApplicationIds(acquirer: Acquirer?): Map<String, Aid> =
    this?.supportedApplicationIds(acquirer?.processor) ?: emptyMap()

/**
 * Lets Kotlin callers write policy[applicationId]; a null policy yields null without calling
 * configuredOrNull.
 */
operator fun TerminalPolicy?.get(applicationId: String): AcquirerAid? =
    this?.configuredOrNull(applicationId)

/**
 * Walks terminal, store, country and then currency; a null at any step yields null.
 */
fun Terminal?.defaultCurrency(): Currency? = this?.store?.country?.currency()

/**
 * The store-derived currency wins; currencyId is only resolved through Currencies when the store
 * chain gives null.
 */
fun Terminal?.defaultCurrency(currencyId: Any?): Currency? =
    defaultCurrency() ?: Currencies.of(currencyId)

@Deprecated("As of 1.6.1, a PaymentProcessor cannot be reliably deduced from a terminal id")
fun processor(terminalId: String?): PaymentProcessors? {
    if (terminalId == null) return null
    // Takes the first constant in declaration order whose terminal prefix starts the id, ignoring
    // case.
    return PaymentProcessors.values().find {
        // Comparing with true counts a null result from ifAvailable as no match.
        ifAvailable(it.terminalPrefix) { terminalId.startsWith(it, true) } == true
    }
}

/**
 * Gives one processor per acquirer terminal, in list order and with duplicates kept. A null
 * terminal or a null list gives an empty list.
 */
fun Terminal?.processors(): List<PaymentProcessor> =
    this?.acquirerTerminals?.map { it.processor } ?: emptyList()

// destructuring

operator fun CancellationPolicy.component1() = latest

operator fun CancellationPolicy.component2() = interval

operator fun CancellationPolicy.component3() = deadline

operator fun CancellationPolicy.component4() = processor

operator fun CancellationPolicy.component5() = derived

operator fun LoyaltyPolicy.component1() = supported

operator fun LoyaltyPolicy.component2() = processor

operator fun LoyaltyPolicy.component3() = derived

operator fun RefundPolicy.component1() = linked

operator fun RefundPolicy.component2() = processor

operator fun RefundPolicy.component3() = derived

/**
 * The component order fixes what each position means in destructuring declarations, so reordering
 * these silently changes callers' bindings.
 */
operator fun AcquirerTerminal.component1() = processor

operator fun AcquirerTerminal.component2() = terminalId

operator fun AcquirerTerminal.component3() = acquirerTerminalId

operator fun AcquirerTerminal.component4() = acquirerStoreId

operator fun AcquirerTerminal.component5() = supportedApplicationIds

operator fun AcquirerTerminal.component6() = cancellationPolicy

operator fun AcquirerTerminal.component7() = loyaltyPolicy

operator fun AcquirerTerminal.component8() = refundPolicy

operator fun AcquirerTerminal.component9() = compatibility

/**
 * As with AcquirerTerminal, existing destructuring of a Terminal depends on this order.
 */
operator fun Terminal.component1() = configId

operator fun Terminal.component2() = store

operator fun Terminal.component3() = acquirerTerminals

operator fun Terminal.component4() = supportedApplicationIds

operator fun Terminal.component5() = supportedCurrencies

operator fun Terminal.component6() = partnerId
