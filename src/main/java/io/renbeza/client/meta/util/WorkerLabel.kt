/*
 * Returns the fixed label "!worker" each time it is invoked.
 */
package io.renbeza.client.meta.util

object WorkerLabel : () -> CharSequence {

    override fun invoke(): CharSequence = "!worker"

}
