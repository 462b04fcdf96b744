/*
 * Maps an envelope to a triple whose second and third slots are always null.
 */
package io.renbeza.client.meta.binding

object TripleMapper : (Envelope) -> Triple<Envelope, Nothing?, Nothing?> {
    override fun invoke(envelope: Envelope): Triple<Envelope, Nothing?, Nothing?> {
        return Triple(envelope, null, null)
    }
}
