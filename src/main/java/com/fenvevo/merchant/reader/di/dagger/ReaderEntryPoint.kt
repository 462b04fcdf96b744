/*
 * Lists the objects from the Hilt application graph that the app's reader component borrows.
 * DaggerHandler fetches an implementation with EarlyEntryPoints.get and hands it to
 * ReaderAppSingletonComponent.Factory. Because this interface is a component dependency, each
 * provision method becomes a binding inside that component, keyed by its return type. Adding a
 * method exposes one more type to reader code. Removing one breaks, at compile time, any reader
 * binding that needs it.
 */
package com.fenvevo.merchant.reader.di.dagger

import android.content.Context
import android.content.SharedPreferences
import android.hardware.usb.UsbManager
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.common.affiliate.AffiliateHelper
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.config.LoginStateProvider
import com.fenvevo.base.common.config.UserDetailsProvider
import com.fenvevo.base.common.config.model.DeviceInformation
import com.fenvevo.base.common.environment.EnvironmentHandler
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.base.common.location.LocationManager
import com.fenvevo.base.common.permission.PermissionUtils
import com.fenvevo.base.common.token.AccessTokenChecker
import com.fenvevo.base.common.token.ExpiredTokenHandler
import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract
import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider
import com.fenvevo.identity.auth.api.token.provider.TokenProvider
import com.fenvevo.merchant.reader.TipOnCardReaderHelper
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController
import com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController
import com.fenvevo.merchant.reader.controllers.EmvCardReaderController
import com.fenvevo.merchant.reader.controllers.PaymentController
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker
import com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.AffiliateModel
import com.fenvevo.merchant.reader.models.OrderModel
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.network.rpcReaderManager
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissions
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract
import com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel
import com.fenvevo.migration.MigrationTrialHelper
import com.fenvevo.optimizely.Optimizely
import com.fenvevo.optimizely.OptimizelyAnalytics
import com.fenvevo.optimizely.OptimizelyRemoteConfig
import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.print.contract.helper.FailureReasonStringMapper
import com.fenvevo.receipts.core.ReceiptsService
import com.fenvevo.txresult.api.TxResultApi
import com.fenvevo.txresult.api.autoreceipt.AutoReceiptFeatureFlag
import dagger.hilt.android.EarlyEntryPoint
import okhttp3.OkHttpClient

/**
 * As an early entry point it is retrieved with EarlyEntryPoints.get rather than EntryPoints.get.
 * Hilt must be able to bind every return type listed here, or the build fails.
 */
@EarlyEntryPoint
interface ReaderEntryPoint {
    fun context(): Context
    fun affiliateModel(): AffiliateModel
    fun analytics(): Analytics
    fun affiliateHelper(): AffiliateHelper
    /**
     * Only return types matter to Dagger, so method names are free. Two methods returning the same
     * unqualified type would bind it twice and fail the component build.
     */
    fun rpcReaderManager(): rpcReaderManager
    fun orderModel(): OrderModel
    fun readerPreferencesManager(): ReaderPreferencesManager
    fun receiptPrinterInterface(): ReceiptPrintingHelperApi
    fun identityModel(): IdentityModel
    /**
     * Optimizely, OptimizelyAnalytics and OptimizelyRemoteConfig are three separate keys.
     * OptimizelyRemoteConfig is also a distinct key from the RemoteConfig binding further down.
     */
    fun optimizely(): Optimizely
    fun jsonRpcReaderClient(): JsonRpcReaderClient
    fun configProvider(): ConfigProvider
    fun usbManager(): UsbManager
    fun paymentController(): PaymentController
    fun cardReaderHelper(): CardReaderHelper
    fun cardReaderSetupController(): CardReaderSetupController
    fun environmentHandler(): EnvironmentHandler
    fun optimizelyAnalytics(): OptimizelyAnalytics
    fun readerConfigurationModel(): ReaderConfigurationModel
    fun cardReaderPaymentFlowController(): CardReaderPaymentFlowController
    fun remoteConfig(): RemoteConfig
    fun optimizelyRemoteConfig(): OptimizelyRemoteConfig
    fun emvCardReaderController(): EmvCardReaderController
    fun loginMigrationTrialHelper(): MigrationTrialHelper
    fun readerCoreManager(): ReaderCoreManager
    fun readerQualityIndicatorEventHandler(): ReaderQualityIndicatorEventHandler
    fun tipOnCardReaderHelper(): TipOnCardReaderHelper
    fun loginFlowTracker(): LoginFlowTracker
    fun registerSerialNumberTracking(): RegisterSerialNumberTracking
    fun identityPreferencesManager(): IdentityPreferencesManager
    fun authEnvironment(): AuthEnvironmentContract
    fun imageLoader(): ImageLoader
    /**
     * SharedPreferences is exposed without a qualifier, so this is the one SharedPreferences
     * binding the app component receives from the Hilt graph.
     */
    fun sharedPreferences(): SharedPreferences
    fun readerObservabilityAdapter(): ReaderObservabilityAdapterApi
    fun loginStateProvider(): LoginStateProvider
    fun userDetailProvider(): UserDetailsProvider
    fun firebaseWrapper(): FirebaseWrapper
    fun cardReaderMetricsHelper(): CardReaderMetricsHelper
    /**
     * Despite its name, the method returns EventBusWrapper itself, so injection sites ask for that
     * type and not for a provider.
     */
    fun eventBusWrapperProvider(): EventBusWrapper
    /**
     * Expired-token and invalid-token handling arrive as two distinct types, ExpiredTokenHandler
     * and InvalidTokenContract, so each must be injected separately.
     */
    fun expiredTokenHandler(): ExpiredTokenHandler
    fun invalidTokenHandler(): InvalidTokenContract
    fun failureReasonStringMapper(): FailureReasonStringMapper
    fun locationManager(): LocationManager
    fun permissionUtils(): PermissionUtils
    fun cancelConsentUnauthenticatedUseCase(): CancelConsentUnauthenticatedUseCase
    fun btTroubleshootingModel(): BtTroubleshootingModel
    /**
     * The key is the nested BtTroubleshootingContract.Presenter, not the enclosing contract, so
     * injection sites must name the nested type.
     */
    fun btTroubleshootingPresenter(): BtTroubleshootingContract.Presenter
    fun cardReaderBtSmartDiscoveryController(): CardReaderBTSmartDiscoveryController
    fun bluetoothStateChangeHelper(): BluetoothStateChangeHelper
    fun txResultApi(): TxResultApi
    fun deviceInformation(): DeviceInformation
    /**
     * Provision methods take no arguments, so anything a binding depends on must already be
     * resolved inside the Hilt graph.
     */
    fun tokenProvider(): TokenProvider
    fun identityObservabilityLogger(): IdentityObservabilityLogger
    fun authRequestProvider(): AuthRequestProvider
    fun loginIntentProvider(): LoginIntentProvider
    fun accessTokenCheck(): AccessTokenChecker
    fun checkUsbPermissions(): CheckUsbPermissions
    fun receiptsService(): ReceiptsService
    fun okHttpClient(): OkHttpClient
    fun gson(): Gson
    fun autoReceiptFeatureFlag(): AutoReceiptFeatureFlag
}
