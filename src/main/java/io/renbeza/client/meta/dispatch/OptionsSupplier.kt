/*
 * Function object that always returns the options instance it was built with.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ClientOptions

class OptionsSupplier(
        private val options: ClientOptions
) : () -> ClientOptions {
    override fun invoke(): ClientOptions = options
}
