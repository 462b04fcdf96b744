package io.renbeza.client.meta.format2

import kotlin.jvm.internal.FunctionAdapter

// Wraps an Int function as an DigitsSupplier; adapters of the same function are equal.
class IntSupplierAdapter(@JvmField val function: () -> Int) : DigitsSupplier, FunctionAdapter {

    override fun digits(): Int {
        return function()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equal to any DigitsSupplier that is also a FunctionAdapter wrapping the same function, whatever
     * its class.
     */
    override fun equals(other: Any?): Boolean {
        if (other is DigitsSupplier && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
