/*
 * Holds a transaction's tip amount and parcels it by hand as one serialized BigDecimal, which the
 * Creator below restores.
 */
package com.fenvevo.txresult.api.model

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class TipAdditionalTransactionDetails(
    val tipAmount: BigDecimal
) : AdditionalTransactionDetails {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(tipAmount)
    }

    class Creator : Parcelable.Creator<TipAdditionalTransactionDetails> {
        override fun createFromParcel(parcel: Parcel): TipAdditionalTransactionDetails {
            // The cast assumes the parcel holds what writeToParcel wrote, and any other value
            // throws ClassCastException.
            return TipAdditionalTransactionDetails(tipAmount = parcel.readSerializable() as BigDecimal)
        }

        override fun newArray(size: Int): Array<TipAdditionalTransactionDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TipAdditionalTransactionDetails> = Creator()
    }
}
