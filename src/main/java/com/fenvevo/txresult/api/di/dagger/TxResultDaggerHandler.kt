/*
 * Builds and holds the internal Dagger component from a context and the outer TxResultComponent,
 * so setupDaggerHandler must run first.
 */
package com.fenvevo.txresult.api.di.dagger

import android.content.Context
import com.fenvevo.txresult.di.dagger.DaggerTxResultInternalComponent
import com.fenvevo.txresult.di.dagger.TxResultInternalComponent

object TxResultDaggerHandler {
    /**
     * Reading this before setup throws UninitializedPropertyAccessException, and a second setup
     * replaces it.
     */
    internal lateinit var txResultInternalComponent: TxResultInternalComponent
        private set

    fun setupDaggerHandler(
        context: Context,
        txResultComponent: TxResultComponent
    ) {
        txResultInternalComponent = DaggerTxResultInternalComponent
            .factory()
            .create(context, txResultComponent)
    }
}
