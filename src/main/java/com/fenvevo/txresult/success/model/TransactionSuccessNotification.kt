/*
 * Notification text as Android string resource IDs, where the title is optional.
 */
package com.fenvevo.txresult.success.model

import androidx.annotation.StringRes

internal data class TransactionSuccessNotification(
    @StringRes val titleStringRes: Int?,
    @StringRes val messageStringRes: Int,
)
