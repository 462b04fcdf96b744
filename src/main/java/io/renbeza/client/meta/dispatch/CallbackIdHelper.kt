/*
 * Turns callback ids into readable text through a NameRegistry built over CallbackIds and this
 * object, and checks ids against a small fixed set.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.CallbackIds
import io.renbeza.client.meta.util.NameRegistry

object CallbackIdHelper {

    internal const val ANY_ID = -1
    private const val SPECIAL_ID = -221

    private val formatter = NameRegistry(
        Int::class.javaObjectType,
        CallbackIds,
        CallbackIdHelper,
    )

    fun format(callbackId: Int?, qualify: Boolean = false): String {
        return formatter.describe(callbackId, qualify)
    }

    /**
     * Only the four ids listed below count as known, SPECIAL_ID among them. Null and every other
     * value give false.
     */
    internal fun isKnownId(callbackId: Int?): Boolean {
        return when (callbackId) {
            200 -> true
            220 -> true
            SPECIAL_ID -> true
            210 -> true
            else -> false
        }
    }

}
