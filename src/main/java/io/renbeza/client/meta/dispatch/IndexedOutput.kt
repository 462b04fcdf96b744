/*
 * An Output that can write its fields into a caller's builder, with an optional index.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Output

public interface IndexedOutput : Output {
    fun <T> withIndex(builder: OutputBuilder<T>, alternate : Boolean, index: Int? = null): OutputBuilder<T>
}
