/*
 * Predicate that keeps strings differing from the request's SDK level as decimal text.
 */
package io.renbeza.client.meta.dispatch

class SdkIntFilter(
        private val request: ManagedRequest
) : (String) -> Boolean {

    override fun invoke(sdkInt: String): Boolean = sdkInt != request.sdkVersionInfo().sdkInt.toString()
}
