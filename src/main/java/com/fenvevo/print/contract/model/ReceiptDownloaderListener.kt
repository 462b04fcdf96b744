package com.fenvevo.print.contract.model

import java.io.File

/** Told when a receipt download ends. */
interface ReceiptDownloaderListener {
    fun onComplete(receipt: File)

    fun onError(ex: Exception)
}
