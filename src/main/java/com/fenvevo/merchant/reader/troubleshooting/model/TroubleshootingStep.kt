package com.fenvevo.merchant.reader.troubleshooting.model

/** The screens of the Bluetooth troubleshooting wizard. */
enum class TroubleshootingStep {
    READER_SELECTION,
    READER_NOT_FOUND,
    BT_RESET_OPTION,
    /**
     * Any step the view model does not name opens this screen.
     */
    BT_CONNECTION_FAILURE
}
