/*
 * Parcelable data for the success screen: transaction metadata, a BigDecimal total, its currency
 * string and optional extra details.
 */
package com.fenvevo.txresult.api.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

@Parcelize
data class TransactionSuccessScreenData(
    val transactionMetaData: TransactionMetaData,
    val totalAmount: BigDecimal,
    val currency: String,
    val additionalTransactionDetails: AdditionalTransactionDetails? = null
) : Parcelable
