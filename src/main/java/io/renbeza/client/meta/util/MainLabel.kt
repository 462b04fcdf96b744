/*
 * Returns the fixed label "!main" each time it is invoked.
 */
package io.renbeza.client.meta.util

object MainLabel : () -> CharSequence {

    override fun invoke(): CharSequence = "!main"

}
