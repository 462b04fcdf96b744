/*
 * Holds what the "Reader not found" screen shows; the serial number may be null.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

data class ReaderNotFoundUiState(
    val readerNotFound: ReaderNotFoundUiModel,
    val readerName: String,
    val readerSerialNumber: String?
)
