package com.fenvevo.merchant.reader.troubleshooting

/** The Bluetooth troubleshooting screens' contract; the reader graph binds its Presenter. */
interface BtTroubleshootingContract {

    /**
     * A marker with no members; only its type is bound.
     */
    interface Presenter
}
