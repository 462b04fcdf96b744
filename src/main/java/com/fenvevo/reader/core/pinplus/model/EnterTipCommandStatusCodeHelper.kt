/*
 * Translates an integer status for an enter-tip command into EnterTipCommandStatusCode by exact
 * match against fixed return-code constants, falling back to a logged generic error.
 */
package com.fenvevo.reader.core.pinplus.model

import com.fenvevo.android.logging.Log

public object EnterTipCommandStatusCodeHelper {
    private const val RETURN_CODE_STATUS_OK = 0
    private const val RETURN_CODE_BAD_PARAM = 0xFFAB
    private const val RETURN_CODE_NO_CONFIG = 0xFF73
    private const val RETURN_CODE_COMMAND_ABORTED = 0xFF8E
    private const val RETURN_CODE_TIMEOUT = 0xFFFE
    private const val RETURN_CODE_BAD_COMMAND = 0xFFFA
    private const val RETURN_CODE_NO_SPACE_DISPLAY = 0xFFF6

    /**
     * Exact-match lookup: 0 gives OK, each listed constant its named code, and any other value,
     * such as 1 or a negative number, gives GENERIC_ERROR. GENERIC_ERROR has no constant of its
     * own, so the fallback is the only way to reach it.
     */
    public fun getStatusCode(status: Int): EnterTipCommandStatusCode =
        when (status) {
            RETURN_CODE_STATUS_OK -> EnterTipCommandStatusCode.OK
            RETURN_CODE_BAD_PARAM -> EnterTipCommandStatusCode.BAD_PARAM
            RETURN_CODE_NO_CONFIG -> EnterTipCommandStatusCode.NO_CONFIG
            RETURN_CODE_COMMAND_ABORTED -> EnterTipCommandStatusCode.COMMAND_ABORTED
            RETURN_CODE_TIMEOUT -> EnterTipCommandStatusCode.TIMEOUT
            RETURN_CODE_BAD_COMMAND -> EnterTipCommandStatusCode.BAD_COMMAND
            RETURN_CODE_NO_SPACE_DISPLAY -> EnterTipCommandStatusCode.NO_SPACE_LCD

            else -> {
                // also logs the warning while still returning the enum value; $it prints
                // GENERIC_ERROR.
                EnterTipCommandStatusCode.GENERIC_ERROR.also {
                    Log.w("Unable to retrieve status code. Falling back to $it")
                }
            }
        }
}
