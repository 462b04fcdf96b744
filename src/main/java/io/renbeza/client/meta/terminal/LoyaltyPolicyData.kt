/*
 * Holds a loyalty policy's processor, compatibility level and whether that level was derived, with
 * value equality over all three fields. The secondary constructor turns a nullable yes/no flag
 * into a compatibility level, and toString renders the level for display.
 */
package io.renbeza.client.meta.terminal

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentProcessor
import java.util.Objects

class LoyaltyPolicyData(
    override val processor: PaymentProcessor? = null,
    override val supported: ClientCompatibility? = null,
    override val derived: Boolean,
): LoyaltyPolicy {

    constructor(supported: Boolean?, processor: PaymentProcessor? = null, derived: Boolean): this(
        processor = processor,
        derived = derived,
        supported = when {
            // true gives FULL and false gives NONE; null leaves supported null, which toString
            // then shows as unknown.
            supported != null -> if(supported) ClientCompatibility.FULL else ClientCompatibility.NONE
            else -> null
        }
    )

    override fun equals(other: Any?): Boolean {
        return when {
            other !is LoyaltyPolicyData -> false
            this === other -> true
            else -> processor == other.processor
                    && derived == other.derived
                    && supported == other.supported
        }
    }

    override fun hashCode(): Int = Objects.hash(processor, supported, derived)

    override fun toString(): String = when(supported) {
        null -> "unknown"
        else -> "$supported${if (derived) "*" else ""}"
    }

}
