/*
 * Predicate that treats null and false alike and passes only true.
 */
package io.renbeza.client.meta.dispatch

internal object IsTrueFilter : (Boolean?) -> Boolean {
    override fun invoke(value: Boolean?): Boolean = value == true
}
