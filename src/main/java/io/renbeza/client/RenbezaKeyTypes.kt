/*
 * Lists the request key types; PASSWORD is the only one, never unknown.
 */
package io.renbeza.client

enum class RenbezaKeyTypes : RenbezaKeyType  {
    PASSWORD;

    override val unknown = false
}
