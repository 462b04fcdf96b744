package com.fenvevo.print.contract.helper

import android.content.Context
import androidx.annotation.StringRes
import com.fenvevo.print.contract.model.FailureReason

/** The string resources that tell the user about a printing failure. */
interface FailureReasonStringMapper {
    /**
     * Null when the failure has no title; a message always exists.
     */
    @StringRes
    fun getTitleForFailureReason(failureReason: FailureReason): Int?

    @StringRes
    fun getMessageForFailureReason(failureReason: FailureReason): Int

    fun getFullMessage(context: Context, failureReason: FailureReason): String
}
