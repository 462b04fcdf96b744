package io.renbeza.client.meta.logging

import io.renbeza.client.Failure
import io.renbeza.client.FailureException
import io.renbeza.client.meta.logging2.Converter
import io.renbeza.client.meta.logging2.Levelable
import io.renbeza.client.meta.util.describe
import java.util.Locale

/**
 * Converts failure chains into a string. In alternate format each failure in the
 * chain is placed on a separate line.
 */
internal class FailureChainConverter(private val delegate: Converter?) : Converter {

    /**
     * Only the alternate format unrolls the chain, one failure per line, by following each error
     * that is itself a FailureException. Every other value goes to the delegate, or to toString
     * when there is none.
     */
    override fun format(locale: Locale, levelable: Levelable, level: Int, tag: String, value: Any, alternate: Boolean, index: Int?): String {
        if (value is FailureException && alternate) {
            var failure: Failure? = value.failure
            val builder = StringBuilder()

            var first = true
            while (failure != null) {
                if (first) first = false else builder.append("\n")

                builder.append(failure)

                failure = (failure.error as? FailureException)?.failure
            }

            return builder.toString()
        }

        // Delegate to the configured converter for default conversion
        return delegate?.format(locale, levelable, level, tag, value, alternate, index) ?: value.toString()
    }

    override fun toString(): String {
        return describe()
    }

}
