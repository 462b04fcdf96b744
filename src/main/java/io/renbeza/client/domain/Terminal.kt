package io.renbeza.client.domain

import io.renbeza.client.Output
import io.renbeza.client.OutputType
import java.util.Currency

/**
 * A terminal, holding one or more acquirer terminals.
 *
 * @see PaymentProcessor
 * @see PaymentProcessors
 */
interface Terminal : TerminalPolicy, Output, Iterable<AcquirerTerminal> {

    /**
     * The payment processor of this terminal
     */
    override val processor: PaymentProcessor

    /**
     * The configuration id that this terminal instance matches
     */
    val configId: String

    /**
     * The terminal's partner identifier, or `null` if none is supplied
     */
    val partnerId: String?

    /**
     * The timestamp of when the terminal instance was created.
     */
    val created: Long?

    /**
     * The timestamp of when the terminal instance was last changed
     */
    val changed: Long?

    /**
     * The terminal's ready state
     */
    val ready: Boolean

    /**
     * @see AcquirerTerminal
     */
    fun acquirerTerminal(processor: PaymentProcessor): AcquirerTerminal

    /**
     * The identifier of this terminal.
     *
     * @see Terminal.processor
     */
    @Deprecated(
        message = "As of 1.7.1, use AcquirerTerminal.terminalId",
        replaceWith = ReplaceWith("terminal.acquirerTerminals[x].terminalId")
    )
    /**
     * Deprecated in favour of the terminalId on each AcquirerTerminal, since one terminal can hold
     * several acquirer terminals.
     */
    val id: String

    /**
     * The store mapped to this terminal
     */
    val store: Store

    /**
     * The currencies this terminal can transact payments in.
     */
    val supportedCurrencies: Set<Currency>

    /**
     * @see CancellationPolicy
     */
    override val cancellationPolicy: CancellationPolicy

    /**
     * @see LoyaltyPolicy
     */
    override val loyaltyPolicy: LoyaltyPolicy

    /**
     * @see RefundPolicy
     */
    override val refundPolicy: RefundPolicy

    /**
     * All acquirer terminals of this terminal.
     */
    val acquirerTerminals: Set<AcquirerTerminal>

    /**
     * Returns the [AcquirerTerminal] for the given [aid].
     */
    fun acquirerTerminal(aid: String): AcquirerTerminal?

    /**
     * Returns the supported aids for the given [processor].
     *
     * @see Aid
     */
    fun supportedApplicationIds(processor: PaymentProcessor): Map<String, Aid>

    /**
     * Returns the configured aids for the given [processor].
     *
     * @see AcquirerAid
     */
    fun configuredApplicationIds(processor: PaymentProcessor): Map<String, AcquirerAid>

    /**
     * Returns the policies for the given [processor].
     */
    fun cancellationPolicy(processor: PaymentProcessor): CancellationPolicy
    /**
     * Each lookup takes a processor, because the acquirer terminals inside a single terminal can
     * carry different policies.
     */
    fun loyaltyPolicy(processor: PaymentProcessor): LoyaltyPolicy
    fun refundPolicy(processor: PaymentProcessor): RefundPolicy

    /**
     * Implementations must define equality, and hashCode has to stay consistent with it when
     * terminals are used as set or map keys.
     */
    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int

    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    override fun toString(): String

    /**
     * Iterates the same acquirer terminals as acquirerTerminals, so both views must agree.
     */
    override operator fun iterator(): Iterator<AcquirerTerminal>

    /**
     * A terminal is always immutable
     */
    override fun immutable(): Boolean = true

}
