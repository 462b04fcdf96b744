/*
 * Maps reader-facing interfaces to concrete classes. Token checks, expired-token handling and
 * login state go to identity-library helpers, while USB plug-and-play, USB power cycling,
 * Bluetooth troubleshooting presentation and solo printer control go to reader classes. No binding
 * adds a scope, so each injection follows the implementation's own scoping, and an unscoped
 * implementation yields a fresh instance per injection point. Each implementation type must be
 * constructible by Dagger, because @Binds only redirects requests and never creates anything
 * itself.
 */
package com.fenvevo.merchant.reader.di.hilt

import com.fenvevo.base.common.config.LoginStateProvider
import com.fenvevo.base.common.token.AccessTokenChecker
import com.fenvevo.base.common.token.ExpiredTokenHandler
import com.fenvevo.merchant.reader.controllers.SoloPrinterController
import com.fenvevo.merchant.reader.controllers.SoloPrinterControllerApi
import com.fenvevo.merchant.reader.identitylib.helpers.AccessTokenHelper
import com.fenvevo.merchant.reader.identitylib.helpers.ExpiredTokenCallback
import com.fenvevo.merchant.reader.identitylib.helpers.UserLoginStateProvider
import com.fenvevo.merchant.reader.plugandplay.UsbPlugAndPlay
import com.fenvevo.merchant.reader.plugandplay.UsbPlugAndPlayController
import com.fenvevo.merchant.reader.plugandplay.UsbPowerCycleManager
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingPresenter
import com.fenvevo.reader.core.usb.UsbPowerCycleApi
import dagger.Binds
import dagger.Module

@Module
internal interface HiltReaderDependenciesModule {
    @Binds
    fun bindAccessTokenChecker(accessTokenChecker: AccessTokenHelper): AccessTokenChecker

    @Binds
    fun bindExpiredTokenHandler(expiredTokenHandler: ExpiredTokenCallback): ExpiredTokenHandler

    @Binds
    fun bindLoginStateProvider(
        loginStateProvider: UserLoginStateProvider,
    ): LoginStateProvider

    @Binds
    fun bindUsbPlugAndPlayController(usbPlugAndPlayController: UsbPlugAndPlayController): UsbPlugAndPlay

    @Binds
    fun bindBtTroubleshootingContractPresenter(btTroubleshootingContract: BtTroubleshootingPresenter): BtTroubleshootingContract.Presenter

    @Binds
    fun bindSoloPrinterController(soloPrinterController: SoloPrinterController): SoloPrinterControllerApi

    /**
     * The parameter name and the types are swapped: UsbPowerCycleManager is the implementation and
     * UsbPowerCycleApi is the interface.
     */
    @Binds
    fun bindUsbPowerCycleManager(usbPowerCycleApi: UsbPowerCycleManager): UsbPowerCycleApi
}
