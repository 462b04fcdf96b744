/*
 * Outcomes onto which EnterTipCommandStatusCodeHelper maps raw integer statuses.
 */
package com.fenvevo.reader.core.pinplus.model

public enum class EnterTipCommandStatusCode {
    OK,
    BAD_PARAM,
    NO_CONFIG,
    COMMAND_ABORTED,
    TIMEOUT,
    NO_SPACE_LCD,
    BAD_COMMAND,
    GENERIC_ERROR,
}
