/*
 * Defines the fixed set of error message ids used by the client and exposes them as a BundleOutput
 * through the companion object. Four of the ids are not declared directly but copied from
 * ResponseCodes2 entries with only their group changed, so they keep the response code number. The
 * companion registers itself with MessageIdUtil when it is first initialised.
 */
package io.renbeza.client.meta.codec

import io.renbeza.client.meta.messaging.MessageId

interface ErrorCodes {

    // Error message ids, all in group 20
    companion object ErrorCodeTable : BundleOutput {

        val code500 = MessageId(500, 20)

        val code1000 = MessageId(1000, 20)

        val code2000 = MessageId(2000, 20)

        val code2100 = MessageId(2100, 20)

        val code3000 = MessageId(3000, 20)

        val code3010 = MessageId(3010, 20)

        val code3100 = MessageId(3100, 20)

        val code3500 = MessageId(3500, 20)

        val code1010 = MessageId(1010, 20)

        val code1100 = MessageId(1100, 20)

        val code1200 = MessageId(1200, 20)

        val code4000 = MessageId(4000, 20)

        val code4100 = MessageId(4100, 20)

        val code4200 = MessageId(4200, 20)

        val code4900 = MessageId(4900, 20)

        val code5000 = MessageId(5000, 20)

        val code9000 = MessageId(9000, 20)

        // Response ids re-issued in the error group
        val code1010Paged = ResponseCodes2.code100.copy(group = 20)

        /**
         * copy keeps the code and replaces only the group, so ResponseCodes2.code110, which is
         * MessageId(110, 0), becomes MessageId(110, 20) here.
         */
        val code500Paged = ResponseCodes2.code110.copy(group = 20)

        val code3010Paged = ResponseCodes2.code150.copy(group = 20)

        val code2000Paged = ResponseCodes2.code200.copy(group = 20)

        override val size = 20

        /**
         * Holds 21 ids, the 17 declared directly plus the four copies; as a set, any two equal ids
         * would collapse into one entry.
         */
        override val allCodes = setOf(
            code3010, code3000, code3100, code1010,
            code1000, code1100, code1200, code3500,
            code9000, code2000, code2100, code500,
            code5000, code4000, code4100, code4200,
            code4900,
            code1010Paged, code500Paged, code3010Paged, code2000Paged
        )

        init {
            MessageIdUtil.register(this, 21)
        }
    }

}
