package io.renbeza.client.meta.format2

import kotlin.jvm.internal.FunctionAdapter

// Wraps an Int function as an IntSource; adapters of the same function are equal.
class IntSupplierAdapter(@JvmField val function: () -> Int) : IntSource, FunctionAdapter {

    override fun get(): Int {
        return function()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Equal to any IntSource that is also a FunctionAdapter wrapping the same function, whatever
     * its class.
     */
    override fun equals(other: Any?): Boolean {
        if (other is IntSource && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
