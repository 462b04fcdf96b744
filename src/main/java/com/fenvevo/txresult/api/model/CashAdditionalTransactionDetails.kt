/*
 * Holds a transaction's cash paid and cash back, and writes them to and restores them from a
 * Parcel by hand, through the CREATOR that Android looks up.
 */
package com.fenvevo.txresult.api.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class CashAdditionalTransactionDetails(
    val cashPaid: BigDecimal,
    val cashBack: BigDecimal
) : AdditionalTransactionDetails {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads in this same order, so swapping these writes would swap the two
        // amounts.
        parcel.writeSerializable(cashPaid)
        parcel.writeSerializable(cashBack)
    }

    class Creator : Parcelable.Creator<CashAdditionalTransactionDetails> {
        override fun createFromParcel(parcel: Parcel): CashAdditionalTransactionDetails {
            return CashAdditionalTransactionDetails(
                cashPaid = parcel.readSerializable() as BigDecimal,
                cashBack = parcel.readSerializable() as BigDecimal
            )
        }

        override fun newArray(size: Int): Array<CashAdditionalTransactionDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CashAdditionalTransactionDetails> = Creator()
    }
}
