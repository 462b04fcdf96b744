package io.renbeza.client.meta.terminal

import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Tip

/** Implementation of the [Tip] interface. */
class TipImpl(

    /** Fixed amount the customer wants to add as tip. */
    override val amount: Amount,

    /** Identifier of the employee who should receive this tip. */
    employeeReference: String?

) : Tip {

    /**
     * Blank or whitespace-only references become null, so " " and null compare equal.
     */
    override val employeeReference = employeeReference?.trim()?.takeIf { it.isNotBlank() }

    override fun equals(other: Any?): Boolean {
        return other is TipImpl && when {
            // Equality is decided by the amount and employee reference.
            other === this -> true
            else -> {
                amount == other.amount
                        && employeeReference == other.employeeReference
            }
        }
    }

    override fun hashCode(): Int {
        // Uses the amount only. It stays consistent with equals because equal tips share an
        // amount.
        return amount.hashCode()
    }

    override fun toString(): String {
        // Prints the amount only, without the employee reference.
        return "$amount"
    }

}
