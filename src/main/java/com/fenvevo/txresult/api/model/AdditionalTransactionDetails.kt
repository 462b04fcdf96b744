package com.fenvevo.txresult.api.model

import android.os.Parcelable

/** Details a transaction result shows beside the amount (cash paid and change, or tip). */
interface AdditionalTransactionDetails : Parcelable
