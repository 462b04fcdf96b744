/*
 * Declares an empty internal class that carries no state or behaviour.
 */
package io.renbeza.client.meta.transaction

internal class EmptyMarker
