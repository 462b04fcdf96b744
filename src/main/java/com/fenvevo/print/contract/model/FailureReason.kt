/*
 * Carried by ReceiptPrintingFailedEvent and mapped to user texts by FailureReasonStringMapper. The
 * Solo-prefixed values concern the Solo's printer.
 */
package com.fenvevo.print.contract.model

/** Why a receipt was not printed. */
enum class FailureReason {
    SoloPrinterReceiptDownloadFailed,
    SoloPrinterOffline,
    SoloPrinterNotConnectedToSolo,
    SoloPrinterCommunicationIssues,
    SoloPrinterFirmwareOutdated,
    SoloPrinterFailedToPrint,
    CoverOpen,
    Offline,
    PaperEmpty,
    Unknown,
    CashDrawerNotSupported,
    BluetoothDisabled,
}
