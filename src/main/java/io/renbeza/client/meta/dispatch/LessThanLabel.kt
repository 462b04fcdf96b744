/*
 * Supplies the format pattern for a less-than bound, filled via %s.
 */
package io.renbeza.client.meta.dispatch

object LessThanLabel : () -> String {
    override fun invoke(): String = " < %s"
}
