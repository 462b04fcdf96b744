/*
 * Holds a transaction's code, id and receipt URL map, and flattens them into a Parcel as two
 * strings, an entry count and alternating keys and values, which the Creator reads back in the
 * same order.
 */
package com.fenvevo.txresult.api.model

import android.os.Parcel
import android.os.Parcelable

data class TransactionMetaData(
    val transactionCode: String? = null,
    val transactionId: String? = null,
    val transactionReceiptUrls: Map<String, String> = emptyMap()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transactionCode)
        parcel.writeString(transactionId)
        // The count tells createFromParcel how many pairs follow, so {a=x, b=y} is written as 2,
        // a, x, b, y.
        parcel.writeInt(transactionReceiptUrls.size)
        transactionReceiptUrls.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    class Creator : Parcelable.Creator<TransactionMetaData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): TransactionMetaData {
            val code = parcel.readString()
            val txId = parcel.readString()
            val receiptUrlsSize = parcel.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val receiptUrls = LinkedHashMap<String?, String?>(receiptUrlsSize)
            repeat(receiptUrlsSize) {
                // The index is evaluated before the assigned value, so the key is read before its
                // value.
                receiptUrls[parcel.readString()] = parcel.readString()
            }
            return TransactionMetaData(
                transactionCode = code,
                transactionId = txId,
                transactionReceiptUrls = receiptUrls as Map<String, String>
            )
        }

        override fun newArray(size: Int): Array<TransactionMetaData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionMetaData> = Creator()
    }
}
