/*
 * Binds FailureCodec's default methods to a given client and optional logger, and gives a fixed
 * description from toString via describe.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.describe

class FailureMarshaller(
    override val client: DefaultClient,
    override val log: Logger2?
) : FailureCodec {

    override fun toString(): String {
        return describe("FailureMarshaller")
    }

}
