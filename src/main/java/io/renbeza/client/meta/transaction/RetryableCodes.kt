/*
 * Returns a new read-only set of four integer codes on every invocation.
 */
package io.renbeza.client.meta.transaction

internal object RetryableCodes : () -> Set<Int> {
    override fun invoke(): Set<Int> = setOf(
        1100,
        1410,
        1600,
        1510,
    )
}
