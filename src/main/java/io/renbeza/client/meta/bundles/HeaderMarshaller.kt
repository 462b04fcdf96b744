/*
 * Supplies the client and optional logger that BundleCodec declares, and gives a fixed description
 * from toString via describe.
 */
package io.renbeza.client.meta.bundles

import io.renbeza.client.meta.dispatch.DefaultClient
import io.renbeza.client.meta.logging2.Logger2
import io.renbeza.client.meta.util.describe

class HeaderMarshaller(
    override val client: DefaultClient,
    override val log: Logger2?
) : BundleCodec {

    override fun toString(): String {
        return describe("HeaderMarshaller")
    }

}
