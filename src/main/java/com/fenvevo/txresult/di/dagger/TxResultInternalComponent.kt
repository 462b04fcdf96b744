/*
 * Dagger component that depends on TxResultComponent and uses the bindings it exposes. It is
 * created with the application Context and that parent component. It injects the success and
 * failed fragments and exposes TxResultApi.
 */
package com.fenvevo.txresult.di.dagger

import android.content.Context
import com.fenvevo.txresult.api.TxResultApi
import com.fenvevo.txresult.api.di.dagger.TxResultComponent
import com.fenvevo.txresult.failed.TransactionFailedFragment
import com.fenvevo.txresult.success.TransactionSuccessFragment
import dagger.BindsInstance
import dagger.Component
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Component(dependencies = [TxResultComponent::class])
@Singleton
internal interface TxResultInternalComponent {

    @Component.Factory
    interface Factory {
        fun create(
            @ApplicationContext @BindsInstance context: Context,
            txResultComponent: TxResultComponent
        ): TxResultInternalComponent
    }

    fun inject(transactionSuccessFragment: TransactionSuccessFragment)
    fun inject(transactionFailedFragment: TransactionFailedFragment)

    /**
     * This provision method hands TxResultApi to code outside the component.
     */
    fun txResultApi(): TxResultApi
}
