package io.renbeza.client.domain

import io.renbeza.client.Output
import io.renbeza.client.OutputType

/**
 * Terminal as configured at the acquirer, along with the [aids][Aid] it supports.
 *
 * @property acquirerTerminalId ID of the terminal (as known to the acquirer)
 * @property acquirerStoreId ID of the associated store (as known to the acquirer)
 * @property terminalId ID of the terminal.
 * @property processor processor configured for acquirer
 */
interface AcquirerTerminal : TerminalPolicy, Policy, Output, Iterable<Aid> {

    val acquirerTerminalId: String

    /**
     * ID of the terminal.
     */
    val terminalId: String

    val acquirerStoreId: String

    override val processor: PaymentProcessor

    /**
     * Returns acquirerTerminalId, so existing callers of id keep getting the acquirer's
     * identifier.
     */
    @Deprecated("As of 1.7.1, use terminalId", ReplaceWith("acquirerTerminalId"))
    val id: String get() = acquirerTerminalId

    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T

    /**
     * Defaults to false for acquirer terminals; an implementation may override it.
     */
    override val derived: Boolean get() = false

    /**
     * Redeclared without a body so every implementation has to supply its own value equality, hash
     * and string form.
     */
    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int

    override fun toString(): String

}
