/*
 * Builds a code20 request on the given connection, sets the stored string as its data and returns
 * the request spec.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.codec.ResponseCodeTable

class TagRequestInitializer(private val data: String) : (ClientConnection) -> Spec<*> {
    override fun invoke(connection: ClientConnection): Spec<*> {
        val requestSpec = connection.newRequest(ResponseCodeTable.code20)
        requestSpec.data = data
        return requestSpec
    }
}
