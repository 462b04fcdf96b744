/*
 * Keeps one ReaderComponent for the process. It is built either from the app's Hilt graph through
 * ReaderEntryPoint or from the SDK's own module list. It is then registered with the base-common
 * and transaction-result injectors before reader core state is initialised. One of the two create
 * methods must run before any getter, because the field is lateinit.
 */
package com.fenvevo.merchant.reader.di.dagger

import android.content.Context
import com.fenvevo.base.common.di.BaseCommonInjectionManager
import com.fenvevo.merchant.reader.ReaderModuleCoreState
import com.fenvevo.txresult.api.di.dagger.TxResultDaggerHandler
import dagger.hilt.android.EarlyEntryPoints

object DaggerHandler {

    /**
     * Reading this before a create method or setupDaggerHandler has run throws
     * UninitializedPropertyAccessException, and any later setup call silently replaces the stored
     * component.
     */
    private lateinit var readerComponent: ReaderComponent

    private fun readerAppSingletonComponent(context: Context): ReaderAppSingletonComponent {
        return DaggerReaderAppSingletonComponent.factory().create(
            context.applicationContext,
            EarlyEntryPoints.get(
                context,
                ReaderEntryPoint::class.java
            )
        )
    }

    private fun readerSDKSingletonComponent(context: Context): ReaderSDKSingletonComponent {
        return DaggerReaderSDKSingletonComponent.factory().create(
            context.applicationContext
        )
    }

    fun createDaggerForApp(context: Context) {
        val readerComponent = readerAppSingletonComponent(context)
        setupDaggerHandler(context, readerComponent)
        // The boolean is the only argument that differs between the app path, which passes false,
        // and the SDK path, which passes true.
        ReaderModuleCoreState.init(context, false, readerComponent)
    }

    fun createDaggerForSDK(context: Context) {
        val readerComponent = readerSDKSingletonComponent(context)
        setupDaggerHandler(context, readerComponent)
        ReaderModuleCoreState.init(context, true, readerComponent)
    }

    fun getReaderComponent(): ReaderComponent {
        return readerComponent
    }

    fun getSumUpHelperComponent(): SumUpHelperComponent {
        return getReaderComponent()
    }

    /**
     * The assignment comes first because both registrations read the component back through
     * getReaderComponent, which would throw if the field were still unset.
     */
    fun setupDaggerHandler(context: Context, component: ReaderComponent) {
        readerComponent = component
        BaseCommonInjectionManager.setBaseCommonComponent(getReaderComponent())
        TxResultDaggerHandler.setupDaggerHandler(context, getReaderComponent())
    }
}
