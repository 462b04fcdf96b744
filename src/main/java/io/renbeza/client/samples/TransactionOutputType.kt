/*
 * Renders an Output as a log string. Null stays null, transactions and failures get short labels
 * with their request id, and collections are rendered element by element and joined with commas.
 */
package io.renbeza.client.samples

import io.renbeza.client.Failure
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.domain.Transaction

class TransactionOutputType : OutputType<String> {

    /**
     * Inside a collection, each element's own position replaces the given index. For example, two
     * transactions log as "#0=Transaction[...], #1=Transaction[...]". Elements that are not
     * Output, or that render to null, fall back to toString.
     */
    override fun outputFrom(output: Output?, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): String? {
        return when (output) {
            null ->
                null
            is Transaction ->
                "#" + index + "=Transaction[" + output.getRequestId() + " - " + (tag ?: "no tag") + "]"
            is Failure ->
                "Failure[" + output.getRequestId() + "]"
            is Collection<*> ->
                output.mapIndexed { i, o ->
                    if (o is Output?) outputFrom(o, alternate, i, logLevel, tag) ?: "$o" else "$o"
                }.joinToString(", ")

            else ->
                output.toString()
        }
    }

}
