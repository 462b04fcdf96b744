/*
 * Returns the string "!worker", typed as Any rather than CharSequence.
 */
package io.renbeza.client.meta.util

object WorkerLabelCopy : () -> Any {
    override fun invoke(): Any {
        return "!worker"
    }
}
