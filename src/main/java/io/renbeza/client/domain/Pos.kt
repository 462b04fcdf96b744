package io.renbeza.client.domain

import android.os.PersistableBundle

/**
 * Marker of what carries data of the POS app.
 */
interface Pos {

    /**
     * Data of the POS app that goes with the request and comes back with its result.
     */
    val posData: PersistableBundle? get() = null

}
