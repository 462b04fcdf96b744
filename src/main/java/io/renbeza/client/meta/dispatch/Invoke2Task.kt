/*
 * Holds a two-argument function and its arguments so they can run later as a no-argument task.
 */
package io.renbeza.client.meta.dispatch

internal class Invoke2Task(private val function: (Any?, Any?) -> Any?, private val first: Any?, private val second: Any?) : () -> Unit {
  override fun invoke() {
    function(first, second)
  }

}
