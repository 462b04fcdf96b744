/*
 * Declares the response message ids, all in group base (0), and exposes them as a BundleOutput.
 * ErrorCodes copies four of them into its own group, so changing a code here changes those error
 * ids too.
 */
package io.renbeza.client.meta.codec

import io.renbeza.client.meta.messaging.MessageId

interface ResponseCodes2 {

    companion object ResponseCodeTable : BundleOutput {

        private const val base = 0

        val code10 = MessageId(10, base)

        val code20 = MessageId(20, base)

        val code30 = MessageId(30, base)

        val code50 = MessageId(50, base)

        val code110 = MessageId(110, base)

        val code100 = MessageId(100, base)

        val code150 = MessageId(150, base)

        val code200 = MessageId(200, base)

        override val size = base

        override val allCodes = setOf(
            code10, code20, code30, code50, code110, code100, code150,
            code200
        )

        init {
            MessageIdUtil.register(this, 8)
        }

    }

}
