/*
 * A null receiver returns ifNull, and any non-Disposable value counts as not disposed.
 */
package io.renbeza.client.meta.util

fun Any?.isDisposed(ifNull: Boolean = true) : Boolean = if (this == null) ifNull else (this as? Disposable)?.disposed == true
