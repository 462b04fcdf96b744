/*
 * Wraps a Java Consumer as a Kotlin function, passing each failure straight to it.
 */
package io.renbeza.client

import java.util.function.Consumer

internal class ClientManagerConnectClosure2(private val consumer: Consumer<Failure>) : (Failure) -> Unit {

    override fun invoke(failure: Failure) {
        consumer.accept(failure)
    }

}
