package com.fenvevo.print.contract.model

/** The kind of receipt a fiscal printer prints. */
enum class FiscalPrinterReceiptType {
    SALE,
    REFUND,
}
