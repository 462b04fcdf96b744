/*
 * Wraps a function as a task that simply calls it.
 */
package io.renbeza.client.meta.dispatch

internal class InvokeTask(
    private val function: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        function.invoke()
    }
}
