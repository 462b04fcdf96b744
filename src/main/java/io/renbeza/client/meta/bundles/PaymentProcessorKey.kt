/*
 * Stands for a payment processor name that has no PaymentProcessors value; its companion's byName
 * table maps each enum value's name to that value for ConstantRegistry lookups.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors

class PaymentProcessorKey(name: String) : NamedConstant(name), PaymentProcessor {

    companion object : ConstantFactory<PaymentProcessor> {

        override val byName: Map<String, PaymentProcessors> = PaymentProcessors.values().let { values ->
            mutableMapOf<String, PaymentProcessors>().also { cache ->
                for (value in values) {
                    cache[value.name] = value
                }
            }
        }
    }
}
