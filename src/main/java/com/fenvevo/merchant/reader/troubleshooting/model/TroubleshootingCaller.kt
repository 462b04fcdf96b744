package com.fenvevo.merchant.reader.troubleshooting.model

/** Where the troubleshooting wizard was started from. */
enum class TroubleshootingCaller {
    /**
     * Handed on to the reader selection and reader not found screens.
     */
    CARD_READER_PAGE,
    CHECKOUT,
    ONBOARDING
}
