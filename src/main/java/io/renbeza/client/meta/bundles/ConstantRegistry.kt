/*
 * Maps a type and a name to a shared constant instance, with all lookups serialised on the
 * registry object. Names are normalised first, known values come from each type's byName table,
 * and an unknown name gets a new NamedConstant subclass instance that is cached. Later lookups
 * therefore return the same object, which NamedConstant's identity equality relies on.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.Privilege
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.TippingVariant
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.dispatch.FailureImpl

object ConstantRegistry {
    /**
     * Declared read-only, but backed by a HashMap that resolve writes into while holding the lock.
     */
    val cache: Map<String, NamedConstant> by lazy { HashMap<String, NamedConstant>() }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any?> resolve(type: Class<T>, namer: Any?): T = synchronized(this) {
        // Example: " card-present " becomes card_present, and a null namer becomes UNKNOWN.
        val name = namer?.toString()?.trim()?.replace('-', '_') ?: "UNKNOWN"
        // The key combines the class name and the name, for example
        // io.renbeza.client.domain.TransactionType[card_present].
        val key = "${type.name}[$name]"
        var result: Any? = cache[key]
        if (result == null) {
            result = when {

                type == TransactionType::class.java -> {
                    TransactionTypeMeta.byName[name] ?: TransactionTypeMeta(name)
                }

                type == TransactionState::class.java -> {
                    TransactionStateMeta.byName[name] ?: TransactionStateMeta(name)
                }

                type == TransactionCvm::class.java -> {
                    TransactionCvmMeta.byName[name] ?: TransactionCvmMeta(name)
                }

                type == TippingVariant::class.java -> {
                    TippingVariantMeta.byName[name] ?: TippingVariantMeta(name)
                }

                type == Privilege::class.java -> {
                    PrivilegeMeta.byName[name] ?: PrivilegeMeta(name)
                }

                type == PaymentProcessor::class.java -> {
                    PaymentProcessorKey.byName[name] ?: PaymentProcessorKey(name)
                }

                type == RenbezaKeyType::class.java -> {
                    RenbezaKeyTypeMeta.byName[name] ?: RenbezaKeyTypeMeta(name)
                }

                else -> {
                    // A type with no branch here goes to a 310/105 failure that names the key.
                    FailureImpl(
                        code = 310,
                        detailedCode = 105,
                        message = "!constant: $key"
                    ).raiseFailureException()
                }
            }

            // Only NamedConstant results are stored; values from a byName table are looked up
            // again on each call unless they are NamedConstant instances.
            if (result is NamedConstant) {
                (cache as MutableMap<String, NamedConstant>)[key] = result
            }
        }

        result as T
    }
}
