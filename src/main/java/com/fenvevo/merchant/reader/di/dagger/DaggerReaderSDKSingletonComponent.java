/*
 * Builds and wires the reader SDK's object graph from a single Android Context. factory() returns
 * a Factory whose create call null-checks the Context and constructs
 * ReaderSDKSingletonComponentImpl, and that constructor assigns all of the provider fields before
 * it returns. Shared objects sit behind DoubleCheck (or, for one type, SingleCheck) wrappers
 * around SwitchingProvider instances, so each is built on its first get() and reused after that,
 * while the private no-argument factory methods build a new object on every call. A
 * SwitchingProvider holds the component and an integer id, and its get() switches on that id to
 * construct one type, pulling that type's dependencies back out of the component's fields and
 * methods. The public inject methods pass framework-created activities, fragments, adapters and
 * helpers to private injectX methods that set their fields through the MembersInjector classes,
 * and the accessor methods hand selected shared objects to the rest of the SDK.
 */
package com.fenvevo.merchant.reader.di.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.analytics.observability.FirebaseWrapper;
import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.config.UserDetailsProvider;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.di.HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory;
import com.fenvevo.base.common.di.HiltBaseCommonModule_Companion_ProvideContextFactory;
import com.fenvevo.base.common.di.HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory;
import com.fenvevo.base.common.di.HiltBaseSerializationModule_Companion_ProvideGsonFactory;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.base.common.environment.EnvironmentProvider;
import com.fenvevo.base.common.environment.EnvironmentStorage;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.location.LocationServicesHealthTracker;
import com.fenvevo.base.common.network.UriWrapper;
import com.fenvevo.base.common.permission.AppPermissionSettings;
import com.fenvevo.base.common.permission.PermissionDialogHelper;
import com.fenvevo.base.common.permission.PermissionManager;
import com.fenvevo.base.common.permission.PermissionPreferenceStorage;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.base.common.storage.PreferenceStorageBuilder;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.base.common.token.ExpiredTokenHandler;
import com.fenvevo.base.common.util.LocaleUtils;
import com.fenvevo.base.common.util.OSUtils;
import com.fenvevo.base.common.util.UrlUtils;
import com.fenvevo.base.common.util.WebUtil;
import com.fenvevo.base.network.di.HiltBaseNetworkModule_Companion_ProvideOkHttpClientFactory;
import com.fenvevo.base.network.helper.BypassSSLHelper;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.identity.auth.api.token.provider.TokenProvider;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.ReaderModuleCoreState_MembersInjector;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity_MembersInjector;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsViewModel;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal_MembersInjector;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner_MembersInjector;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController;
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController;
import com.fenvevo.merchant.reader.controllers.EmvCardReaderController;
import com.fenvevo.merchant.reader.controllers.FirmwareDownloadController;
import com.fenvevo.merchant.reader.controllers.PaymentController;
import com.fenvevo.merchant.reader.controllers.UsbDiscoveryController;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.helpers.EndpointResolver;
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.helpers.TransactionStatusScreenFeatureFlag;
import com.fenvevo.merchant.reader.helpers.TransactionStatusScreenMigrationHelper;
import com.fenvevo.merchant.reader.helpers.TransactionSuccessScreenFactory;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.LoginViewModel;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.helpers.AccessTokenHelper;
import com.fenvevo.merchant.reader.identitylib.helpers.ExpiredTokenCallback;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.identitylib.helpers.UserLoginStateProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker;
import com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking;
import com.fenvevo.merchant.reader.identitylib.stub.StubAuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.stub.StubIdentityObservabilityLogger;
import com.fenvevo.merchant.reader.identitylib.stub.StubLoginFlowTracker;
import com.fenvevo.merchant.reader.identitylib.stub.StubMigrationRepository;
import com.fenvevo.merchant.reader.identitylib.stub.StubTokenProvider;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.AppAuthRequestConfigProvider;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.ReaderMfaPreferenceStorage;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginViewModel;
import com.fenvevo.merchant.reader.identitylib.util.Utils;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient;
import com.fenvevo.merchant.reader.jsonRpcUtilities.jsonEnvelope_MembersInjector;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLoggerStub;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.monitoring.reader.stub.ReaderObservabilityAdapterStub;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction_MembersInjector;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.network.rpcReaderManager_Factory;
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase;
import com.fenvevo.merchant.reader.platform.NotificationPermissionSDK;
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissionsUseCase;
import com.fenvevo.merchant.reader.plugandplay.UsbPowerCycleManager;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_Factory;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_MembersInjector;
import com.fenvevo.merchant.reader.presenter.ReceiptPresenter;
import com.fenvevo.merchant.reader.print.PrintFailureReasonMessageMapper;
import com.fenvevo.merchant.reader.tracking.ReaderCheckoutTracking;
import com.fenvevo.merchant.reader.tracking.ReaderFirmwareUpdateTracking;
import com.fenvevo.merchant.reader.tracking.stub.AnalyticsTrackerStub;
import com.fenvevo.merchant.reader.tracking.stub.FirebaseWrapperStub;
import com.fenvevo.merchant.reader.tracking.stub.OptimizelyStub;
import com.fenvevo.merchant.reader.tracking.stub.OtelOkhttpFactoryStub;
import com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub;
import com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub_Factory;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingPresenter;
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity;
import com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetHomeFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetHomeFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingActivity;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingActivity_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.PinPlusBtToggleFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.PinPlusBtToggleFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothSetupInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtConnectionFailureUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtResetOptionUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderNotFoundUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderSelectionIconUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetTroubleshootedReaderArrayByCountryUseCase;
import com.fenvevo.merchant.reader.ui.FeatureSettingsUpdateHandler;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPageActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPageActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPaymentAPIDrivenPageActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPaymentAPIDrivenPageActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.CardReaderSetupActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderSetupActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.PaymentSettingsActivity;
import com.fenvevo.merchant.reader.ui.adapters.ListSelectionAdapter;
import com.fenvevo.merchant.reader.ui.adapters.ListSelectionAdapter_ViewHolder_MembersInjector;
import com.fenvevo.merchant.reader.ui.adapters.PaymentSettingAdapter;
import com.fenvevo.merchant.reader.ui.adapters.PaymentSettingAdapter_MembersInjector;
import com.fenvevo.merchant.reader.ui.animations.CheckoutAnimationController;
import com.fenvevo.merchant.reader.ui.fragments.ApplicationSelectionFragment;
import com.fenvevo.merchant.reader.ui.fragments.ApplicationSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment;
import com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.ListSelectionFragment;
import com.fenvevo.merchant.reader.ui.fragments.ListSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PaymentSettingsFragment;
import com.fenvevo.merchant.reader.ui.fragments.PaymentSettingsFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBluetoothDiscoveryFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBluetoothDiscoveryFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBtMoreHelpFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBtMoreHelpFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusErrorFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusErrorFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadFailedFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadFailedFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadOngoingFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadOngoingFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusOverlayPageFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusOverlayPageFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusSelectBtSmartDiscoveryFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusSelectBtSmartDiscoveryFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.ReadCardFragment;
import com.fenvevo.merchant.reader.ui.fragments.ReadCardFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.SignatureFragment;
import com.fenvevo.merchant.reader.ui.fragments.SignatureFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.TxFailedFragment;
import com.fenvevo.merchant.reader.ui.fragments.TxFailedFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.TxSuccessFragment;
import com.fenvevo.merchant.reader.ui.fragments.TxSuccessFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.mapper.CardReaderTileMapper;
import com.fenvevo.merchant.reader.ui.mapper.MerchantActivationCodeMapper;
import com.fenvevo.merchant.reader.ui.mapper.ToggleHeaderMapper;
import com.fenvevo.merchant.reader.ui.views.ClearableAutoCompleteTextView;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.GetCardReaderPageIconUseCase;
import com.fenvevo.merchant.reader.usecase.GetCardReaderSetupActivityIntentUseCase;
import com.fenvevo.merchant.reader.usecase.GetMobileDeviceTypeUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;
import com.fenvevo.merchant.reader.usecase.ToggleBluetoothUseCase;
import com.fenvevo.merchant.reader.util.FirmwareUpdateUtil;
import com.fenvevo.merchant.reader.util.LogoutReaderUtils;
import com.fenvevo.merchant.reader.util.NetworkUtils;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;
import com.fenvevo.merchant.reader.viewmodels.CardReaderPageViewModel;
import com.fenvevo.migration.MigrationTrialHelper;
import com.fenvevo.migration.MigrationTrialRepository;
import com.fenvevo.optimizely.Optimizely;
import com.fenvevo.print.contract.ReceiptPrintingHelperApi;
import com.fenvevo.print.contract.ReceiptPrintingHelperStub;
import com.fenvevo.print.contract.helper.FailureReasonStringMapper;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.receipts.core.ReceiptsService;
import com.fenvevo.txresult.api.TxResultApi;
import com.fenvevo.txresult.api.autoreceipt.AutoReceiptFeatureFlag;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no state of its own and cannot be instantiated, because the constructor is private; callers
 * reach the graph only through factory().
 */
public final class DaggerReaderSDKSingletonComponent {
  private DaggerReaderSDKSingletonComponent() {
  }

  /**
   * Returns a new, stateless Factory on each call. Instances are cached inside each
   * ReaderSDKSingletonComponentImpl, so two components made by separate create calls share none of
   * their objects, even when given the same Context.
   */
  public static ReaderSDKSingletonComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Carries no fields, so a single Factory can produce any number of independent components; each
   * create call starts a fresh graph with empty caches.
   */
  public static final class Factory implements ReaderSDKSingletonComponent.Factory {
    private Factory() {
    }

    @Override
    public ReaderSDKSingletonComponent create(Context context) {
      // Rejects a null Context with a NullPointerException at creation time. The Context is stored
      // and only read later inside SwitchingProvider cases and factory methods, so without this
      // check a null would first show up deep inside some unrelated get().
      Preconditions.checkNotNull(context);
      return new ReaderSDKSingletonComponentImpl(context);
    }
  }

  /**
   * Owns the object graph for one Context. Provider fields are the shared bindings, cached for as
   * long as this component lives; private methods with no parameters build unscoped objects anew
   * on every call; injectX methods fill fields on instances created elsewhere and return that same
   * instance. Because many factory methods call each other, one request can build a whole tree of
   * fresh objects hanging off a handful of shared ones.
   */
  public static final class ReaderSDKSingletonComponentImpl implements ReaderSDKSingletonComponent {
    /**
     * The Context given to create. Some bindings read it directly (shared preferences, the UUID
     * factory, the USB manager, device information and USB power cycling); the others take
     * whatever provideContextProvider derives from it through the common module's provideContext.
     */
    private final Context context;

    /**
     * Alias for this, passed to every SwitchingProvider so that its get() can reach back into the
     * component's fields and private factory methods at the time an object is requested.
     */
    private final ReaderSDKSingletonComponentImpl readerSDKSingletonComponentImpl = this;

    /**
     * Cached BuildConfiguration from the module's provideBuildConfiguration (id 2); the only
     * reader in this component is the AppConfigProvider case.
     */
    private Provider<BuildConfiguration> provideBuildConfigurationProvider;

    /**
     * Uncached SwitchingProvider for id 1: each get() on it would construct a new
     * AppConfigProvider. Its one use is as the delegate of bindConfigProvider, which is what every
     * consumer reads.
     */
    private Provider<AppConfigProvider> appConfigProvider;

    /**
     * The shared ConfigProvider: one AppConfigProvider built on the first get() and returned to
     * every later caller. Nearly every binding and injector in the graph reads it, so its first
     * get() also forces the BuildConfiguration to be built.
     */
    private Provider<ConfigProvider> bindConfigProvider;

    /**
     * Cached IdentityPreferencesManager (id 3), built over the module's SharedPreferences; shared
     * by IdentityModel, the login toggle, the login screens and token checking.
     */
    private Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

    /**
     * Cached ReaderConfigurationModel (id 5), created with no arguments. ReaderOSUtils, and
     * through it AffiliateModel, read this one instance, so every holder sees the same model.
     */
    private Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

    /**
     * Cached AffiliateModel (id 4); it captures the ReaderOSUtils built at its own creation, not a
     * later one.
     */
    private Provider<AffiliateModel> affiliateModelProvider;

    /**
     * Cached Context from provideContext (id 6), handed to most bindings that need a Context
     * instead of the raw field.
     */
    private Provider<Context> provideContextProvider;

    /**
     * Uncached id-7 provider that makes a new RemoteConfigurationStub per get(); its only use is
     * as the delegate of bindRemoteConfigProvider.
     */
    private Provider<RemoteConfigurationStub> remoteConfigurationStubProvider;

    /**
     * The shared RemoteConfig seen by the rest of the graph: a single RemoteConfigurationStub,
     * created on first use.
     */
    private Provider<RemoteConfig> bindRemoteConfigProvider;

    /**
     * Cached Gson from the serialization module (id 8); read by RegisterRemoteConfig and
     * TransactionStatusScreenFeatureFlag.
     */
    private Provider<Gson> provideGsonProvider;

    /**
     * Uncached id-9 provider creating a StubAuthRequestProvider per get(); wrapped by
     * bindAuthRequestProvider so that one instance is shared.
     */
    private Provider<StubAuthRequestProvider> stubAuthRequestProvider;

    /**
     * The shared AuthRequestProvider. IdentityModel, LoginIntentProvider, logout utilities and
     * both login screens all receive this same stub instance.
     */
    private Provider<AuthRequestProvider> bindAuthRequestProvider;

    /**
     * Cached IdentityModel (id 0). Many bindings depend on it, including DeviceInformation,
     * ReceiptsService, UserDetailsProvider and rpcReaderManager, so the first get() of any of
     * those builds it first.
     */
    private Provider<IdentityModel> identityModelProvider;

    /**
     * Uncached id-11 provider for StubTokenProvider; only ever read through bindTokenProvider.
     */
    private Provider<StubTokenProvider> stubTokenProvider;

    /**
     * The shared TokenProvider. rpcReaderManager is handed this Provider object rather than a
     * value, so the stub is only constructed when a token is first asked for, while the
     * ReceiptsService case calls get() and forces it at once.
     */
    private Provider<TokenProvider> bindTokenProvider;

    /**
     * Cached JsonRpcReaderClient (id 12), built from analytics, observability, the JSON-RPC
     * logger, the shared OkHttpClient, device information and the environment handler.
     */
    private Provider<JsonRpcReaderClient> provideJsonRpcHttpReaderClientProvider;

    /**
     * Cached rpcReaderManager (id 10). Building it pulls in the JSON-RPC client, IdentityModel and
     * LoginIntentProvider, so the first request touches much of the network and identity graph.
     */
    private Provider<rpcReaderManager> rpcReaderManagerProvider;

    /**
     * Uncached id-13 provider for AnalyticsTrackerStub, wrapped once below so that all analytics
     * calls reach one stub.
     */
    private Provider<AnalyticsTrackerStub> analyticsTrackerStubProvider;

    /**
     * The shared Analytics tracker; the same stub instance is given to presenters, controllers,
     * activities and trackers.
     */
    private Provider<Analytics> bindAnalyticsProvider;

    /**
     * Uncached id-14 provider for ReaderObservabilityAdapterStub; read only through the cached
     * wrapper on the next field.
     */
    private Provider<ReaderObservabilityAdapterStub> readerObservabilityAdapterStubProvider;

    /**
     * The shared ReaderObservabilityAdapterApi; one stub reused wherever observability is
     * injected.
     */
    private Provider<ReaderObservabilityAdapterApi> bindReaderObservabilityAdapterStubProvider;

    /**
     * Uncached id-15 provider for JsonRpcLoggerStub, used only as the delegate of the cached
     * binding below.
     */
    private Provider<JsonRpcLoggerStub> jsonRpcLoggerStubProvider;

    /**
     * The shared JsonRpcLogger, consumed only by the JsonRpcReaderClient case.
     */
    private Provider<JsonRpcLogger> bindJsonRpcLoggerStubProvider;

    /**
     * The single OkHttpClient (id 16), built with a fresh BypassSSLHelper and a new
     * OtelOkhttpFactoryStub. JSON-RPC, receipts, image loading, NetworkUtils and consent
     * cancellation all share it, and okHttpClient() returns it as well.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Cached DeviceInformation (id 17); its module method takes the raw Context and the shared
     * IdentityModel.
     */
    private Provider<DeviceInformation> provideDeviceInformationProvider;

    /**
     * The shared EnvironmentHandler: one EnvironmentProvider created through environmentProvider
     * below and cached here.
     */
    private Provider<EnvironmentHandler> bindEnvironmentHandlerProvider;

    /**
     * Uncached id-18 provider that would build a new EnvironmentProvider, with its own
     * EnvironmentStorage, per get(); consumers read bindEnvironmentHandlerProvider instead.
     */
    private Provider<EnvironmentProvider> environmentProvider;

    /**
     * Cached LoginIntentProvider (id 19), shared by rpcReaderManager, ExpiredTokenCallback,
     * TxFailedFragment and both login activities.
     */
    private Provider<LoginIntentProvider> loginIntentProvider;

    /**
     * Uncached id-20 provider for ReaderAffiliateHelper; wrapped by bindAffiliateHelperProvider.
     */
    private Provider<ReaderAffiliateHelper> readerAffiliateHelperProvider;

    /**
     * The cached AffiliateHelper returned by affiliateHelper(). Screens injected here instead get
     * separate instances from readerAffiliateHelper(), so this one is not the object those screens
     * hold.
     */
    private Provider<AffiliateHelper> bindAffiliateHelperProvider;

    /**
     * Cached greenrobot EventBus from the common event bus module (id 22); the only consumer in
     * this component is the EventBusWrapper case.
     */
    private Provider<EventBus> provideEventBusProvider;

    /**
     * Cached EventBusWrapper (id 21) around that EventBus. eventBusWrapper() and getEventBus()
     * both return this one instance, and every injector that sets an event bus field uses it.
     */
    private Provider<EventBusWrapper> eventBusWrapperProvider;

    /**
     * Cached ReaderPreferencesManager (id 24) over SharedPreferences and the provided Context;
     * read by most reader controllers, helpers and screens.
     */
    private Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

    /**
     * Cached UsbManager (id 26) obtained from the raw Context; used by SoloUsbIdentifier and
     * UsbDiscoveryController.
     */
    private Provider<UsbManager> provideUsbManagerProvider;

    /**
     * Cached CardReaderHelper (id 25). It keeps the SoloUsbIdentifier built when it was created,
     * which differs from the ones made later by soloUsbIdentifier().
     */
    private Provider<CardReaderHelper> cardReaderHelperProvider;

    /**
     * Cached PermissionDialogHelper (id 28), consumed only by PermissionManager.
     */
    private Provider<PermissionDialogHelper> permissionDialogHelperProvider;

    /**
     * Uncached id-27 provider that would create a PermissionManager per get(); read only through
     * bindPermissionUtilsProvider.
     */
    private Provider<PermissionManager> permissionManagerProvider;

    /**
     * The shared PermissionUtils, one PermissionManager, given to ReaderCoreManager and to the
     * screens that check permissions.
     */
    private Provider<PermissionUtils> bindPermissionUtilsProvider;

    /**
     * Cached TipOnCardReaderHelper (id 29), shared by ReaderCoreManager, CardReaderPresenter and
     * the API-driven payment activity.
     */
    private Provider<TipOnCardReaderHelper> tipOnCardReaderHelperProvider;

    /**
     * Cached ReaderCoreManager (id 23), the binding with the largest dependency list; its first
     * get() builds preferences, helpers, permissions and event bus instances along the way.
     */
    private Provider<ReaderCoreManager> readerCoreManagerProvider;

    /**
     * Cached TxResultApi (id 30), created with no arguments and shared by the transaction status
     * helpers and the API-driven activity.
     */
    private Provider<TxResultApi> txResultApiProvider;

    /**
     * Uncached id-31 provider for ReceiptPrintingHelperStub; its only use is to back the printer
     * binding below.
     */
    private Provider<ReceiptPrintingHelperStub> receiptPrintingHelperStubProvider;

    /**
     * The shared ReceiptPrintingHelperApi, returned by printerApi() and given to ReceiptPresenter.
     */
    private Provider<ReceiptPrintingHelperApi> bindReceiptPrinterInterfaceProvider;

    /**
     * Uncached id-32 provider for PrintFailureReasonMessageMapper, read only through the cached
     * binding below.
     */
    private Provider<PrintFailureReasonMessageMapper> printFailureReasonMessageMapperProvider;

    /**
     * The shared FailureReasonStringMapper, returned by failureReasonStringMapper().
     */
    private Provider<FailureReasonStringMapper> bindFailuresReasonStringMapperProvider;

    /**
     * Cached LocationServicesHealthTracker (id 34), consumed only by the LocationManager case.
     */
    private Provider<LocationServicesHealthTracker> locationServicesHealthTrackerProvider;

    /**
     * Cached LocationManager (id 33) from the reader dependencies module; shared by presenters,
     * controllers, rpcAction and the login screens.
     */
    private Provider<LocationManager> provideLocationManagerProvider;

    /**
     * Uncached id-35 provider for OptimizelyStub; its only use is as the delegate of
     * bindOptimizelyProvider.
     */
    private Provider<OptimizelyStub> optimizelyStubProvider;

    /**
     * The shared Optimizely instance given to both login flows.
     */
    private Provider<Optimizely> bindOptimizelyProvider;

    /**
     * Uncached id-36 provider for StubLoginFlowTracker, read only through the cached wrapper
     * below.
     */
    private Provider<StubLoginFlowTracker> stubLoginFlowTrackerProvider;

    /**
     * The shared LoginFlowTracker used by LoginActivity and the SSO view model factory.
     */
    private Provider<LoginFlowTracker> bindLoginFlowTrackerProvider;

    /**
     * Cached RegisterSerialNumberTracking (id 37), injected into LoginActivity.
     */
    private Provider<RegisterSerialNumberTracking> registerSerialNumberTrackingProvider;

    /**
     * Cached CancelConsentUnauthenticatedUseCase (id 38), built from the shared OkHttpClient and
     * environment handler.
     */
    private Provider<CancelConsentUnauthenticatedUseCase> cancelConsentUnauthenticatedUseCaseProvider;

    /**
     * Uncached id-39 provider for FirebaseWrapperStub; the cached binding below wraps it.
     */
    private Provider<FirebaseWrapperStub> firebaseWrapperStubProvider;

    /**
     * The shared FirebaseWrapper given to the login and SSO view model factories.
     */
    private Provider<FirebaseWrapper> bindFirebaseWrapperProvider;

    /**
     * ReaderMfaPreferenceStorage wrapped in SingleCheck instead of DoubleCheck. After the first
     * value is stored it is reused, but SingleCheck takes no lock, so two threads racing on the
     * first get() may each construct one.
     */
    private Provider<ReaderMfaPreferenceStorage> readerMfaPreferenceStorageProvider;

    /**
     * Uncached id-41 provider for StubMigrationRepository, wrapped once below.
     */
    private Provider<StubMigrationRepository> stubMigrationRepositoryProvider;

    /**
     * The shared MigrationTrialRepository, read by every MigrationTrialHelper.
     */
    private Provider<MigrationTrialRepository> bindMigrationTrialRepositoryProvider;

    /**
     * Cached BtTroubleshootingModel (id 42). Each BtTroubleshootingPresenter is new, but they all
     * hold this one model, so anything stored in it is visible to all of them.
     */
    private Provider<BtTroubleshootingModel> btTroubleshootingModelProvider;

    /**
     * Cached ReaderQualityIndicatorEventHandler (id 43), shared by the firmware, EMV, setup and
     * presenter code paths.
     */
    private Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider;

    /**
     * Cached EndpointResolver (id 44); every NetworkUtils reads this one resolver.
     */
    private Provider<EndpointResolver> endpointResolverProvider;

    /**
     * ReceiptsService provider with no caching wrapper: each get() runs the receipt module again
     * and yields a new service. It is handed, uncalled, to CardReaderPaymentFlowController, which
     * decides when to ask for one.
     */
    private Provider<ReceiptsService> provideReceiptServiceProvider;

    /**
     * Cached CardReaderPaymentFlowController (id 45), shared by CardReaderPresenter and the
     * API-driven payment activity.
     */
    private Provider<CardReaderPaymentFlowController> cardReaderPaymentFlowControllerProvider;

    /**
     * Cached UserDetailsProvider (id 47), derived from IdentityModel; read by the auto receipt and
     * transaction status feature flags.
     */
    private Provider<UserDetailsProvider> provideUserDetailsProvider;

    /**
     * Cached BluetoothStateChangeHelper (id 48); the setup activity, Bluetooth fragments and the
     * scanner all share it.
     */
    private Provider<BluetoothStateChangeHelper> bluetoothStateChangeHelperProvider;

    /**
     * Cached CardReaderBTSmartDiscoveryController (id 50), shared by CardReaderPresenter and
     * CardReaderSetupController.
     */
    private Provider<CardReaderBTSmartDiscoveryController> cardReaderBTSmartDiscoveryControllerProvider;

    /**
     * Cached CardReaderSetupController (id 49), shared by the setup activity and the smart
     * discovery selection fragment.
     */
    private Provider<CardReaderSetupController> cardReaderSetupControllerProvider;

    /**
     * Cached CardReaderMetricsHelper (id 51), built with no arguments.
     */
    private Provider<CardReaderMetricsHelper> cardReaderMetricsHelperProvider;

    /**
     * Cached ImageLoader (id 52), built from the provided Context and the shared OkHttpClient; set
     * on several fragments and both adapters.
     */
    private Provider<ImageLoader> provideImageLoaderProvider;

    /**
     * Cached EmvCardReaderController (id 53); it holds the shared PaymentController from the next
     * field, so building it builds that first.
     */
    private Provider<EmvCardReaderController> emvCardReaderControllerProvider;

    /**
     * Cached PaymentController (id 54).
     */
    private Provider<PaymentController> paymentControllerProvider;

    /**
     * Cached AutoReceiptFeatureFlag (id 55), read by ReceiptPresenter.
     */
    private Provider<AutoReceiptFeatureFlag> autoReceiptFeatureFlagProvider;

    /**
     * Stores the Context and assigns all provider fields. Nothing is constructed here: initialize
     * only creates SwitchingProvider and wrapper objects, and the first real object is built when
     * a caller asks for one.
     */
    private ReaderSDKSingletonComponentImpl(Context contextParam) {
      this.context = contextParam;

      initialize(contextParam);

    }

    /**
     * Builds a new toggle on each call from the shared config, identity preferences and affiliate
     * model plus a fresh RegisterSsoFeatureFlag chain. IdentityModel, rpcReaderManager,
     * LoginIntentProvider, ReceiptsService, AccessTokenHelper, LogoutReaderUtils, TxFailedFragment
     * and LoginActivity therefore each keep their own toggle instance.
     */
    private IdentityAuthLoginToggle identityAuthLoginToggle() {
      return new IdentityAuthLoginToggle(bindConfigProvider.get(), identityPreferencesManagerProvider.get(), affiliateModelProvider.get(), registerSsoFeatureFlag());
    }

    /**
     * Creates a new flag around a new RegisterRemoteConfig; used only while building the toggle
     * above.
     */
    private RegisterSsoFeatureFlag registerSsoFeatureFlag() {
      return new RegisterSsoFeatureFlag(registerRemoteConfig());
    }

    /**
     * Assembles a RegisterRemoteConfig from four shared values: the provided Context,
     * ConfigProvider, RemoteConfig stub and Gson.
     */
    private RegisterRemoteConfig registerRemoteConfig() {
      return new RegisterRemoteConfig(provideContextProvider.get(), bindConfigProvider.get(), bindRemoteConfigProvider.get(), provideGsonProvider.get());
    }

    /**
     * Takes the raw Context field; the only caller is the IdentityModel case, and since that
     * result is cached, one UUID factory exists per component in practice.
     */
    private Utils.DeviceUuidFactory deviceUuidFactory() {
      return new Utils.DeviceUuidFactory(context);
    }

    /**
     * Calls the common module's provideSharedPreferences with the raw Context on every call; feeds
     * IdentityPreferencesManager, ReaderPreferencesManager and FeatureFlagPreferenceManager.
     */
    private SharedPreferences sharedPreferences() {
      return HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory.provideSharedPreferences(context);
    }

    /**
     * New storage over a new PreferenceStorageBuilder; its only caller is the EnvironmentProvider
     * case.
     */
    private EnvironmentStorage environmentStorage() {
      return new EnvironmentStorage(preferenceStorageBuilder());
    }

    /**
     * A new builder around the provided Context per call; EnvironmentStorage,
     * PermissionPreferenceStorage and ReaderMfaPreferenceStorage each get their own.
     */
    private PreferenceStorageBuilder preferenceStorageBuilder() {
      return new PreferenceStorageBuilder(provideContextProvider.get());
    }

    /**
     * New ReaderOSUtils around the shared ReaderConfigurationModel, so every copy reads the same
     * configuration.
     */
    private ReaderOSUtils readerOSUtils() {
      return new ReaderOSUtils(readerConfigurationModelProvider.get());
    }

    /**
     * Part of a chain: webUtil() makes a new UrlUtils, which makes a new OSUtils, so one webUtil()
     * call creates three objects.
     */
    private OSUtils oSUtils() {
      return new OSUtils(provideContextProvider.get(), bindConfigProvider.get());
    }

    /**
     * Wraps a fresh OSUtils; also called directly for LoginActivity's url utility.
     */
    private UrlUtils urlUtils() {
      return new UrlUtils(oSUtils());
    }

    /**
     * Used by the three Bluetooth help fragments; each injection gets its own WebUtil chain.
     */
    private WebUtil webUtil() {
      return new WebUtil(urlUtils());
    }

    /**
     * Called only from the OkHttpClient case, so with that client cached, one helper is built per
     * component, along with its own FeatureUtils.
     */
    private BypassSSLHelper bypassSSLHelper() {
      return new BypassSSLHelper(bindConfigProvider.get(), featureUtils());
    }

    /**
     * Calls featureFlagProvider() twice, once here and once inside featureFlagPreferenceManager(),
     * so a single FeatureUtils holds two separate FeatureFlagProvider objects that share one
     * ConfigProvider.
     */
    private FeatureUtils featureUtils() {
      return new FeatureUtils(featureFlagPreferenceManager(), featureFlagProvider());
    }

    /**
     * Couples the module's SharedPreferences with a fresh FeatureFlagProvider.
     */
    private FeatureFlagPreferenceManager featureFlagPreferenceManager() {
      return new FeatureFlagPreferenceManager(sharedPreferences(), featureFlagProvider());
    }

    /**
     * Thin wrapper over the shared ConfigProvider, recreated on every call.
     */
    private FeatureFlagProvider featureFlagProvider() {
      return new FeatureFlagProvider(bindConfigProvider.get());
    }

    /**
     * A new BluetoothHelper per call. ReaderCoreManager, CardReaderPresenter (twice), the setup
     * activity and controller, tile helpers and toggle fragments each receive a distinct instance.
     */
    private BluetoothHelper bluetoothHelper() {
      return new BluetoothHelper(provideContextProvider.get(), bindConfigProvider.get());
    }

    /**
     * Used only by the ReaderCoreManager case, so the one cached ReaderCoreManager keeps the
     * single CardReaderManager built for it.
     */
    private CardReaderManager cardReaderManager() {
      return new CardReaderManager(provideContextProvider.get(), provideEventBusProvider.get(), bindRemoteConfigProvider.get(), bindConfigProvider.get());
    }

    /**
     * Takes the raw Context rather than the provided one; like CardReaderManager it is only built
     * for ReaderCoreManager.
     */
    private UsbPowerCycleManager usbPowerCycleManager() {
      return new UsbPowerCycleManager(context, bindConfigProvider.get());
    }

    /**
     * Wraps the shared IdentityModel; loginStateProvider() returns a new one per call.
     */
    private UserLoginStateProvider userLoginStateProvider() {
      return new UserLoginStateProvider(identityModelProvider.get());
    }

    /**
     * Combines the shared EndpointResolver and OkHttpClient. CardReaderPaymentFlowController and
     * PaymentController each hold one, and every CardReaderFirmwareUpdateController builds two:
     * one directly and one inside its FirmwareDownloadController.
     */
    private NetworkUtils networkUtils() {
      return new NetworkUtils(endpointResolverProvider.get(), provideOkHttpClientProvider.get());
    }

    /**
     * Needs only the shared ConfigProvider; BtConnectionFailureFragment is the sole consumer.
     */
    private GetMobileDeviceTypeUseCase getMobileDeviceTypeUseCase() {
      return new GetMobileDeviceTypeUseCase(bindConfigProvider.get());
    }

    /**
     * Sets the CardReaderPaymentFragment fields first and then the TxSuccessFragment ones, so
     * affiliate model, config and event bus are set twice with the same shared instances. The
     * ReceiptPresenter and CoroutinesDispatcherProvider are new for each fragment injected.
     */
    private TxSuccessFragment injectTxSuccessFragment(TxSuccessFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      TxSuccessFragment_MembersInjector.injectImageLoader(instance, provideImageLoaderProvider.get());
      TxSuccessFragment_MembersInjector.injectAffiliateModel(instance, affiliateModelProvider.get());
      TxSuccessFragment_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
      TxSuccessFragment_MembersInjector.injectAnalytics(instance, bindAnalyticsProvider.get());
      TxSuccessFragment_MembersInjector.injectConfigProvider(instance, bindConfigProvider.get());
      TxSuccessFragment_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
      TxSuccessFragment_MembersInjector.injectReceiptPresenter(instance, receiptPresenter());
      TxSuccessFragment_MembersInjector.injectCoroutinesDispatcherProvider(instance, new CoroutinesDispatcherProvider());
      return instance;
    }

    /**
     * A new presenter per call, so TxSuccessFragment and TxFailedFragment never share one, though
     * all nine constructor arguments are the same cached objects, including the auto receipt flag
     * and printer stub.
     */
    private ReceiptPresenter receiptPresenter() {
      return new ReceiptPresenter(affiliateModelProvider.get(), identityModelProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), autoReceiptFeatureFlagProvider.get(), bindAnalyticsProvider.get(), bindConfigProvider.get(), eventBusWrapperProvider.get(), bindReceiptPrinterInterfaceProvider.get(), readerPreferencesManagerProvider.get());
    }

    /**
     * Pairs each field with a SwitchingProvider id, wrapping most in DoubleCheck. Assignment order
     * does not control build order, because a SwitchingProvider reads component fields only inside
     * get(); what matters is that all of them are set before any get() runs. The type argument
     * must name the class built by the matching case: get() casts unchecked, so a mismatch only
     * surfaces as a ClassCastException where the value is used. If a cached object's construction
     * ever asked its own DoubleCheck for itself and got a different instance back, DoubleCheck
     * would throw IllegalStateException.
     */
    private void initialize(final Context contextParam) {
      // Example first request: bindConfigProvider.get() finds no cached value, calls id 1, which
      // calls this provider's get(); that runs id 2 (provideBuildConfiguration), caches the
      // result, and the AppConfigProvider built from it is cached in turn; a second
      // bindConfigProvider.get() returns the same AppConfigProvider without running either case.
      this.provideBuildConfigurationProvider = DoubleCheck.provider(new SwitchingProvider<BuildConfiguration>(readerSDKSingletonComponentImpl, 2));
      this.appConfigProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 1);
      this.bindConfigProvider = DoubleCheck.provider(appConfigProvider);
      this.identityPreferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider<IdentityPreferencesManager>(readerSDKSingletonComponentImpl, 3));
      this.readerConfigurationModelProvider = DoubleCheck.provider(new SwitchingProvider<ReaderConfigurationModel>(readerSDKSingletonComponentImpl, 5));
      this.affiliateModelProvider = DoubleCheck.provider(new SwitchingProvider<AffiliateModel>(readerSDKSingletonComponentImpl, 4));
      this.provideContextProvider = DoubleCheck.provider(new SwitchingProvider<Context>(readerSDKSingletonComponentImpl, 6));
      this.remoteConfigurationStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 7);
      this.bindRemoteConfigProvider = DoubleCheck.provider(remoteConfigurationStubProvider);
      this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider<Gson>(readerSDKSingletonComponentImpl, 8));
      this.stubAuthRequestProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 9);
      this.bindAuthRequestProvider = DoubleCheck.provider(stubAuthRequestProvider);
      // IdentityModel is id 0 but is assigned only after the auth and preference providers it
      // reads; with lazy reads either order would work.
      this.identityModelProvider = DoubleCheck.provider(new SwitchingProvider<IdentityModel>(readerSDKSingletonComponentImpl, 0));
      this.stubTokenProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 11);
      this.bindTokenProvider = DoubleCheck.provider(stubTokenProvider);
      this.analyticsTrackerStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 13);
      this.bindAnalyticsProvider = DoubleCheck.provider(analyticsTrackerStubProvider);
      this.readerObservabilityAdapterStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 14);
      this.bindReaderObservabilityAdapterStubProvider = DoubleCheck.provider(readerObservabilityAdapterStubProvider);
      this.jsonRpcLoggerStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 15);
      this.bindJsonRpcLoggerStubProvider = DoubleCheck.provider(jsonRpcLoggerStubProvider);
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(readerSDKSingletonComponentImpl, 16));
      this.provideDeviceInformationProvider = DoubleCheck.provider(new SwitchingProvider<DeviceInformation>(readerSDKSingletonComponentImpl, 17));
      this.environmentProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 18);
      this.bindEnvironmentHandlerProvider = DoubleCheck.provider(environmentProvider);
      // Assigned after ids 13 to 18 because the JSON-RPC client reads analytics, observability,
      // the logger, OkHttp, device information and the environment handler when built.
      this.provideJsonRpcHttpReaderClientProvider = DoubleCheck.provider(new SwitchingProvider<JsonRpcReaderClient>(readerSDKSingletonComponentImpl, 12));
      this.loginIntentProvider = DoubleCheck.provider(new SwitchingProvider<LoginIntentProvider>(readerSDKSingletonComponentImpl, 19));
      this.rpcReaderManagerProvider = DoubleCheck.provider(new SwitchingProvider<rpcReaderManager>(readerSDKSingletonComponentImpl, 10));
      this.readerAffiliateHelperProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 20);
      this.bindAffiliateHelperProvider = DoubleCheck.provider(readerAffiliateHelperProvider);
      this.provideEventBusProvider = DoubleCheck.provider(new SwitchingProvider<EventBus>(readerSDKSingletonComponentImpl, 22));
      this.eventBusWrapperProvider = DoubleCheck.provider(new SwitchingProvider<EventBusWrapper>(readerSDKSingletonComponentImpl, 21));
      this.readerPreferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderPreferencesManager>(readerSDKSingletonComponentImpl, 24));
      this.provideUsbManagerProvider = DoubleCheck.provider(new SwitchingProvider<UsbManager>(readerSDKSingletonComponentImpl, 26));
      this.cardReaderHelperProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderHelper>(readerSDKSingletonComponentImpl, 25));
      this.permissionDialogHelperProvider = DoubleCheck.provider(new SwitchingProvider<PermissionDialogHelper>(readerSDKSingletonComponentImpl, 28));
      this.permissionManagerProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 27);
      this.bindPermissionUtilsProvider = DoubleCheck.provider(permissionManagerProvider);
      this.tipOnCardReaderHelperProvider = DoubleCheck.provider(new SwitchingProvider<TipOnCardReaderHelper>(readerSDKSingletonComponentImpl, 29));
      this.readerCoreManagerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderCoreManager>(readerSDKSingletonComponentImpl, 23));
      this.txResultApiProvider = DoubleCheck.provider(new SwitchingProvider<TxResultApi>(readerSDKSingletonComponentImpl, 30));
      this.receiptPrintingHelperStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 31);
      this.bindReceiptPrinterInterfaceProvider = DoubleCheck.provider(receiptPrintingHelperStubProvider);
      this.printFailureReasonMessageMapperProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 32);
      this.bindFailuresReasonStringMapperProvider = DoubleCheck.provider(printFailureReasonMessageMapperProvider);
      this.locationServicesHealthTrackerProvider = DoubleCheck.provider(new SwitchingProvider<LocationServicesHealthTracker>(readerSDKSingletonComponentImpl, 34));
      this.provideLocationManagerProvider = DoubleCheck.provider(new SwitchingProvider<LocationManager>(readerSDKSingletonComponentImpl, 33));
      this.optimizelyStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 35);
      this.bindOptimizelyProvider = DoubleCheck.provider(optimizelyStubProvider);
      this.stubLoginFlowTrackerProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 36);
      this.bindLoginFlowTrackerProvider = DoubleCheck.provider(stubLoginFlowTrackerProvider);
      this.registerSerialNumberTrackingProvider = DoubleCheck.provider(new SwitchingProvider<RegisterSerialNumberTracking>(readerSDKSingletonComponentImpl, 37));
      this.cancelConsentUnauthenticatedUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<CancelConsentUnauthenticatedUseCase>(readerSDKSingletonComponentImpl, 38));
      this.firebaseWrapperStubProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 39);
      this.bindFirebaseWrapperProvider = DoubleCheck.provider(firebaseWrapperStubProvider);
      // The one SingleCheck in the graph; see the field for how it differs from DoubleCheck under
      // concurrent first access.
      this.readerMfaPreferenceStorageProvider = SingleCheck.provider(new SwitchingProvider<ReaderMfaPreferenceStorage>(readerSDKSingletonComponentImpl, 40));
      this.stubMigrationRepositoryProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 41);
      this.bindMigrationTrialRepositoryProvider = DoubleCheck.provider(stubMigrationRepositoryProvider);
      this.btTroubleshootingModelProvider = DoubleCheck.provider(new SwitchingProvider<BtTroubleshootingModel>(readerSDKSingletonComponentImpl, 42));
      this.readerQualityIndicatorEventHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderQualityIndicatorEventHandler>(readerSDKSingletonComponentImpl, 43));
      this.endpointResolverProvider = DoubleCheck.provider(new SwitchingProvider<EndpointResolver>(readerSDKSingletonComponentImpl, 44));
      // Left unwrapped on purpose for the flow controller below it, which receives the provider
      // itself; every get() on it makes a new ReceiptsService.
      this.provideReceiptServiceProvider = new SwitchingProvider<>(readerSDKSingletonComponentImpl, 46);
      this.cardReaderPaymentFlowControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderPaymentFlowController>(readerSDKSingletonComponentImpl, 45));
      this.provideUserDetailsProvider = DoubleCheck.provider(new SwitchingProvider<UserDetailsProvider>(readerSDKSingletonComponentImpl, 47));
      this.bluetoothStateChangeHelperProvider = DoubleCheck.provider(new SwitchingProvider<BluetoothStateChangeHelper>(readerSDKSingletonComponentImpl, 48));
      this.cardReaderBTSmartDiscoveryControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderBTSmartDiscoveryController>(readerSDKSingletonComponentImpl, 50));
      this.cardReaderSetupControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderSetupController>(readerSDKSingletonComponentImpl, 49));
      this.cardReaderMetricsHelperProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderMetricsHelper>(readerSDKSingletonComponentImpl, 51));
      this.provideImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(readerSDKSingletonComponentImpl, 52));
      // PaymentController is wired before EmvCardReaderController, which takes the cached
      // PaymentController as a constructor argument.
      this.paymentControllerProvider = DoubleCheck.provider(new SwitchingProvider<PaymentController>(readerSDKSingletonComponentImpl, 54));
      this.emvCardReaderControllerProvider = DoubleCheck.provider(new SwitchingProvider<EmvCardReaderController>(readerSDKSingletonComponentImpl, 53));
      this.autoReceiptFeatureFlagProvider = DoubleCheck.provider(new SwitchingProvider<AutoReceiptFeatureFlag>(readerSDKSingletonComponentImpl, 55));
    }

    /**
     * Public entry points receive an instance that Android or the caller already constructed and
     * fill its fields. Each one delegates to an injectX method and drops the returned reference,
     * which is the same object that was passed in.
     */
    @Override
    public void inject(ReaderModuleCoreState readerModuleCoreState) {
      injectReaderModuleCoreState(readerModuleCoreState);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    @Override
    public void inject(SSOLoginActivity ssoLoginActivity) {
      injectSSOLoginActivity(ssoLoginActivity);
    }

    /**
     * Empty body: this overload sets nothing on the UserDetailsProvider passed in, which keeps
     * whatever state it already had.
     */
    @Override
    public void inject(UserDetailsProvider userDetailsProvider) {
    }

    /**
     * Delegates to injectrpcAction, which sets the envelope fields before the rpcAction ones.
     */
    @Override
    public void inject(rpcAction rpcAction) {
      injectrpcAction(rpcAction);
    }

    /**
     * Empty body; the SoloUsbIdentifier argument is left unchanged. Instances used inside the
     * graph come from soloUsbIdentifier() instead.
     */
    @Override
    public void inject(SoloUsbIdentifier soloUsbIdentifier) {
    }

    @Override
    public void inject(AutoReceiptSettingsActivity autoReceiptSettingsActivity) {
      injectAutoReceiptSettingsActivity(autoReceiptSettingsActivity);
    }

    /**
     * Empty body; ReceiptPresenter objects used by the screens are built complete by
     * receiptPresenter() and never pass through here.
     */
    @Override
    public void inject(ReceiptPresenter receiptPresenter) {
    }

    @Override
    public void inject(BtTroubleshootingActivity btTroubleshootingActivity) {
      injectBtTroubleshootingActivity(btTroubleshootingActivity);
    }

    /**
     * Empty body, so calling it on a ReaderTroubleshootingActivity leaves that activity unchanged.
     */
    @Override
    public void inject(ReaderTroubleshootingActivity readerTroubleshootingActivity) {
    }

    @Override
    public void inject(CardReaderPageActivity cardReaderPageActivity) {
      injectCardReaderPageActivity(cardReaderPageActivity);
    }

    @Override
    public void inject(CardReaderPaymentAPIDrivenPageActivity cardReaderPaymentAPIDrivenPageActivity) {
      injectCardReaderPaymentAPIDrivenPageActivity(cardReaderPaymentAPIDrivenPageActivity);
    }

    /**
     * Empty body; PaymentSettingsActivity gets nothing set through this overload.
     */
    @Override
    public void inject(PaymentSettingsActivity paymentSettingsActivity) {
    }

    @Override
    public void inject(CardReaderPaymentFragment cardReaderPaymentFragment) {
      injectCardReaderPaymentFragment(cardReaderPaymentFragment);
    }

    @Override
    public void inject(ApplicationSelectionFragment applicationSelectionFragment) {
      injectApplicationSelectionFragment(applicationSelectionFragment);
    }

    @Override
    public void inject(CardReaderSetupActivity cardReaderSetupActivity) {
      injectCardReaderSetupActivity(cardReaderSetupActivity);
    }

    /**
     * Empty body for the adapter itself; its ViewHolder has its own overload that does set the
     * image loader.
     */
    @Override
    public void inject(ListSelectionAdapter listSelectionAdapter) {
    }

    @Override
    public void inject(ListSelectionFragment listSelectionFragment) {
      injectListSelectionFragment(listSelectionFragment);
    }

    /**
     * Empty body; the CheckoutAnimationController passed in is not modified.
     */
    @Override
    public void inject(CheckoutAnimationController checkoutAnimationController) {
    }

    @Override
    public void inject(PaymentSettingsFragment paymentSettingsFragment) {
      injectPaymentSettingsFragment(paymentSettingsFragment);
    }

    @Override
    public void inject(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment) {
      injectPinPlusBtMoreHelpFragment(pinPlusBtMoreHelpFragment);
    }

    @Override
    public void inject(PinPlusBtToggleFragment pinPlusBtToggleFragment) {
      injectPinPlusBtToggleFragment(pinPlusBtToggleFragment);
    }

    @Override
    public void inject(PinPlusErrorFragment pinPlusErrorFragment) {
      injectPinPlusErrorFragment(pinPlusErrorFragment);
    }

    @Override
    public void inject(PinPlusFirmwareUploadFailedFragment pinPlusFirmwareUploadFailedFragment) {
      injectPinPlusFirmwareUploadFailedFragment(pinPlusFirmwareUploadFailedFragment);
    }

    @Override
    public void inject(PinPlusFirmwareUploadOngoingFragment pinPlusFirmwareUploadOngoingFragment) {
      injectPinPlusFirmwareUploadOngoingFragment(pinPlusFirmwareUploadOngoingFragment);
    }

    @Override
    public void inject(PinPlusOverlayPageFragment pinPlusOverlayPageFragment) {
      injectPinPlusOverlayPageFragment(pinPlusOverlayPageFragment);
    }

    @Override
    public void inject(PinPlusSelectBtSmartDiscoveryFragment pinPlusSelectBtSmartDiscoveryFragment) {
      injectPinPlusSelectBtSmartDiscoveryFragment(pinPlusSelectBtSmartDiscoveryFragment);
    }

    @Override
    public void inject(PinPlusBluetoothDiscoveryFragment pinPlusBluetoothDiscoveryFragment) {
      injectPinPlusBluetoothDiscoveryFragment(pinPlusBluetoothDiscoveryFragment);
    }

    @Override
    public void inject(ReadCardFragment readCardFragment) {
      injectReadCardFragment(readCardFragment);
    }

    @Override
    public void inject(StopAutoReceiptsNotificationModal stopAutoReceiptsNotificationModal) {
      injectStopAutoReceiptsNotificationModal(stopAutoReceiptsNotificationModal);
    }

    /**
     * Sets the shared Bluetooth state helper, observability adapter and analytics tracker on the
     * scanner.
     */
    @Override
    public void inject(SumUpBtSmartScanner sumUpBtSmartScanner) {
      injectSumUpBtSmartScanner(sumUpBtSmartScanner);
    }

    @Override
    public void inject(TxFailedFragment txFailedFragment) {
      injectTxFailedFragment(txFailedFragment);
    }

    @Override
    public void inject(TxSuccessFragment txSuccessFragment) {
      injectTxSuccessFragment(txSuccessFragment);
    }

    /**
     * Empty body; the text view passed in is returned untouched by this overload.
     */
    @Override
    public void inject(ClearableAutoCompleteTextView parameter) {
    }

    @Override
    public void inject(BtTroubleshootingFragment btTroubleshootingFragment) {
      injectBtTroubleshootingFragment(btTroubleshootingFragment);
    }

    @Override
    public void inject(BtResetHomeFragment btResetHomeFragment) {
      injectBtResetHomeFragment(btResetHomeFragment);
    }

    /**
     * Fills only the ImageLoader on each view holder; the adapter overload above does nothing.
     */
    @Override
    public void inject(ListSelectionAdapter.ViewHolder listSelectionAdapterViewHolder) {
      injectViewHolder(listSelectionAdapterViewHolder);
    }

    @Override
    public void inject(PaymentSettingAdapter paymentSettingAdapter) {
      injectPaymentSettingAdapter(paymentSettingAdapter);
    }

    @Override
    public void inject(SignatureFragment signatureFragment) {
      injectSignatureFragment(signatureFragment);
    }

    @Override
    public void inject(BluetoothResetInstructionsFragment bluetoothResetInstructionsFragment) {
      injectBluetoothResetInstructionsFragment(bluetoothResetInstructionsFragment);
    }

    @Override
    public void inject(BluetoothSetupInstructionsFragment bluetoothSetupInstructionsFragment) {
      injectBluetoothSetupInstructionsFragment(bluetoothSetupInstructionsFragment);
    }

    @Override
    public void inject(BtConnectionFailureFragment btConnectionFailureFragment) {
      injectBtConnectionFailureFragment(btConnectionFailureFragment);
    }

    @Override
    public void inject(BtResetOptionFragment btResetOptionFragment) {
      injectBtResetOptionFragment(btResetOptionFragment);
    }

    @Override
    public void inject(ReaderNotFoundFragment readerNotFoundFragment) {
      injectReaderNotFoundFragment(readerNotFoundFragment);
    }

    @Override
    public void inject(ReaderSelectionFragment readerSelectionFragment) {
      injectReaderSelectionFragment(readerSelectionFragment);
    }

    /**
     * Returns the single cached OkHttpClient, the same one used internally for JSON-RPC, receipts
     * and images.
     */
    @Override
    public OkHttpClient okHttpClient() {
      return provideOkHttpClientProvider.get();
    }

    /**
     * Same cached wrapper as getEventBus(); callers of either method talk to one EventBus.
     */
    @Override
    public EventBusWrapper eventBusWrapper() {
      return eventBusWrapperProvider.get();
    }

    /**
     * Builds a new AccessTokenHelper on every call, each with its own login toggle and
     * observability stub but the shared rpcReaderManager.
     */
    @Override
    public AccessTokenChecker accessTokenChecker() {
      return accessTokenHelper();
    }

    /**
     * Token checks read the remote config stub, identity preferences, a fresh toggle and the
     * shared rpcReaderManager, plus a new StubIdentityObservabilityLogger.
     */
    private AccessTokenHelper accessTokenHelper() {
      return new AccessTokenHelper(bindRemoteConfigProvider.get(), identityPreferencesManagerProvider.get(), new StubIdentityObservabilityLogger(), identityAuthLoginToggle(), rpcReaderManagerProvider.get());
    }

    @Override
    public ConfigProvider configProvider() {
      return bindConfigProvider.get();
    }

    /**
     * Returns a new dispatcher provider on every call; the graph never caches one.
     */
    @Override
    public CoroutinesDispatcherProvider coroutinesDispatcherProvider() {
      return new CoroutinesDispatcherProvider();
    }

    /**
     * A fresh UserLoginStateProvider per call, each backed by the shared IdentityModel.
     */
    @Override
    public LoginStateProvider loginStateProvider() {
      return userLoginStateProvider();
    }

    /**
     * Returns a new ExpiredTokenCallback per call, each wrapping the one cached
     * LoginIntentProvider.
     */
    @Override
    public ExpiredTokenHandler expiredTokenHandler() {
      return expiredTokenCallback();
    }

    /**
     * Builds the callback from the cached LoginIntentProvider only.
     */
    private ExpiredTokenCallback expiredTokenCallback() {
      return new ExpiredTokenCallback(loginIntentProvider.get());
    }

    /**
     * Returns the cached id-20 ReaderAffiliateHelper, not the per-injection ones from
     * readerAffiliateHelper().
     */
    @Override
    public AffiliateHelper affiliateHelper() {
      return bindAffiliateHelperProvider.get();
    }

    @Override
    public TxResultApi txResultApi() {
      return txResultApiProvider.get();
    }

    /**
     * Returns the shared ReceiptPrintingHelperStub typed as the printing API.
     */
    @Override
    public ReceiptPrintingHelperApi printerApi() {
      return bindReceiptPrinterInterfaceProvider.get();
    }

    /**
     * Identical result to eventBusWrapper(): both read eventBusWrapperProvider.
     */
    @Override
    public EventBusWrapper getEventBus() {
      return eventBusWrapperProvider.get();
    }

    /**
     * Returns the single PrintFailureReasonMessageMapper typed as the string mapper interface.
     */
    @Override
    public FailureReasonStringMapper failureReasonStringMapper() {
      return bindFailuresReasonStringMapperProvider.get();
    }

    /**
     * Returns the cached EnvironmentProvider, the same one used by the JSON-RPC client, receipts
     * and consent cancellation.
     */
    @Override
    public EnvironmentHandler getEnvironmentHandler() {
      return bindEnvironmentHandlerProvider.get();
    }

    /**
     * Exposes the cached IdentityModel; calling it may trigger the first build of that model and
     * its toggle chain.
     */
    @Override
    public IdentityModel getIdentityModel() {
      return identityModelProvider.get();
    }

    @Override
    public ReaderPreferencesManager getReaderPreferencesManager() {
      return readerPreferencesManagerProvider.get();
    }

    @Override
    public AffiliateModel getAffiliateModel() {
      return affiliateModelProvider.get();
    }

    /**
     * Exposes the cached ReaderCoreManager; the first call builds its whole dependency tree.
     */
    @Override
    public ReaderCoreManager getReaderCoreManager() {
      return readerCoreManagerProvider.get();
    }

    @Override
    public LoginIntentProvider getLoginIntentProvider() {
      return loginIntentProvider.get();
    }

    @Override
    public IdentityPreferencesManager getIdentityPreferencesManager() {
      return identityPreferencesManagerProvider.get();
    }

    /**
     * New on every call, with its own LocaleUtils and UriWrapper but the SingleCheck-cached MFA
     * storage; both login view model factories build one.
     */
    private AppAuthRequestConfigProvider appAuthRequestConfigProvider() {
      return new AppAuthRequestConfigProvider(provideContextProvider.get(), provideDeviceInformationProvider.get(), bindConfigProvider.get(), new LocaleUtils(), readerMfaPreferenceStorageProvider.get(), new UriWrapper());
    }

    /**
     * A new helper over the shared stub migration repository; built per SSO view model factory.
     */
    private MigrationTrialHelper migrationTrialHelper() {
      return new MigrationTrialHelper(bindMigrationTrialRepositoryProvider.get());
    }

    /**
     * Only the PermissionManager case calls this, so one storage exists per cached
     * PermissionManager.
     */
    private PermissionPreferenceStorage permissionPreferenceStorage() {
      return new PermissionPreferenceStorage(preferenceStorageBuilder());
    }

    /**
     * New flag per call from the cached CardReaderHelper, RemoteConfig and ConfigProvider;
     * EndpointResolver, EmvCardReaderController and PaymentController each hold their own.
     */
    private MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag() {
      return new MergedCheckoutFeatureFlag(cardReaderHelperProvider.get(), bindRemoteConfigProvider.get(), bindConfigProvider.get());
    }

    /**
     * Each LoginActivity injection gets a new factory and a new AppAuthRequestConfigProvider, but
     * shares the Firebase, Optimizely and auth stubs.
     */
    private LoginViewModel.Factory loginViewModelFactory() {
      return new LoginViewModel.Factory(bindFirebaseWrapperProvider.get(), bindOptimizelyProvider.get(), appAuthRequestConfigProvider(), bindAuthRequestProvider.get(), new StubIdentityObservabilityLogger());
    }

    /**
     * Six call sites (tile helper and five troubleshooting fragments) each get a fresh use case
     * over the shared IdentityModel.
     */
    private GetReaderMarketingNameUseCase getReaderMarketingNameUseCase() {
      return new GetReaderMarketingNameUseCase(identityModelProvider.get());
    }

    /**
     * Builds its own BluetoothHelper, so the use case and the helper injected next to it in
     * BtResetOptionFragment are different BluetoothHelper objects.
     */
    private ToggleBluetoothUseCase toggleBluetoothUseCase() {
      return new ToggleBluetoothUseCase(bluetoothHelper());
    }

    /**
     * Separate from the cached id-20 instance; the API-driven activity, ReadCardFragment and both
     * login activities each get a new one.
     */
    private ReaderAffiliateHelper readerAffiliateHelper() {
      return new ReaderAffiliateHelper(bindConfigProvider.get(), affiliateModelProvider.get());
    }

    private GetTroubleshootedReaderArrayByCountryUseCase getTroubleshootedReaderArrayByCountryUseCase() {
      return new GetTroubleshootedReaderArrayByCountryUseCase(identityModelProvider.get());
    }

    private GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase() {
      return new GetBaseSupportUrlByCountryUseCase(identityModelProvider.get());
    }

    /**
     * Mixes a new no-argument use case, two fresh unscoped objects and the shared
     * BluetoothStateChangeHelper; the fragment holds two distinct BluetoothHelper objects, one
     * inside the toggle use case.
     */
    private BtResetOptionFragment injectBtResetOptionFragment(BtResetOptionFragment instance) {
      BtResetOptionFragment_MembersInjector.injectGetBtResetOptionUiModelUseCase(instance, new GetBtResetOptionUiModelUseCase());
      BtResetOptionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      BtResetOptionFragment_MembersInjector.injectToggleBluetoothUseCase(instance, toggleBluetoothUseCase());
      BtResetOptionFragment_MembersInjector.injectBluetoothHelper(instance, bluetoothHelper());
      BtResetOptionFragment_MembersInjector.injectBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
      return instance;
    }

    /**
     * New presenter per call over seven shared objects. The setup activity, ReadCardFragment,
     * BtTroubleshootingActivity and each troubleshooting fragment get their own presenter, while
     * the BtTroubleshootingModel is common to all.
     */
    private BtTroubleshootingPresenter btTroubleshootingPresenter() {
      return new BtTroubleshootingPresenter(readerConfigurationModelProvider.get(), readerPreferencesManagerProvider.get(), cardReaderHelperProvider.get(), bindAnalyticsProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), btTroubleshootingModelProvider.get(), eventBusWrapperProvider.get());
    }

    /**
     * A new controller on every call with its own FirmwareDownloadController, tracking object and
     * two NetworkUtils. It is built for CardReaderPresenter (twice), CardReaderSetupActivity and
     * every CardReaderTileHelper.
     */
    private CardReaderFirmwareUpdateController cardReaderFirmwareUpdateController() {
      return new CardReaderFirmwareUpdateController(readerQualityIndicatorEventHandlerProvider.get(), cardReaderHelperProvider.get(), readerCoreManagerProvider.get(), rpcReaderManagerProvider.get(), networkUtils(), firmwareDownloadController(), eventBusWrapperProvider.get(), readerPreferencesManagerProvider.get(), readerFirmwareUpdateTracking(), bindRemoteConfigProvider.get());
    }

    /**
     * Holds its own NetworkUtils, separate from the one the enclosing firmware controller receives
     * directly.
     */
    private FirmwareDownloadController firmwareDownloadController() {
      return new FirmwareDownloadController(networkUtils());
    }

    /**
     * New tracking object from shared analytics, CardReaderHelper and preferences; used by the
     * firmware controller and the setup controller case.
     */
    private ReaderFirmwareUpdateTracking readerFirmwareUpdateTracking() {
      return new ReaderFirmwareUpdateTracking(bindAnalyticsProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get());
    }

    /**
     * Gives the activity a new troubleshooting presenter and the shared event bus wrapper.
     */
    private BtTroubleshootingActivity injectBtTroubleshootingActivity(
        BtTroubleshootingActivity instance) {
      BtTroubleshootingActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      BtTroubleshootingActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Constructs the presenter through its factory and then runs field injection on it. Unscoped
     * arguments (BluetoothHelper, firmware controller, checkout tracking, USB discovery,
     * SoloUsbIdentifier) are built again for the field step, so constructor and fields receive
     * different instances of those; RemoteConfig reaches the presenter only through field
     * injection.
     */
    private CardReaderPresenter cardReaderPresenter() {
      return injectCardReaderPresenter(CardReaderPresenter_Factory.newInstance(bluetoothHelper(), cardReaderBTSmartDiscoveryControllerProvider.get(), emvCardReaderControllerProvider.get(), cardReaderPaymentFlowControllerProvider.get(), paymentControllerProvider.get(), readerCoreManagerProvider.get(), cardReaderFirmwareUpdateController(), readerPreferencesManagerProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), bindAnalyticsProvider.get(), cardReaderMetricsHelperProvider.get(), readerCheckoutTracking(), cardReaderHelperProvider.get(), provideLocationManagerProvider.get(), bindConfigProvider.get(), tipOnCardReaderHelperProvider.get(), readerQualityIndicatorEventHandlerProvider.get(), identityModelProvider.get(), usbDiscoveryController(), eventBusWrapperProvider.get(), new GetNextTroubleshootingStepUseCase(), soloUsbIdentifier()));
    }

    /**
     * Field injection applied after construction; the cached dependencies are the same objects as
     * in the constructor call, the unscoped ones are new.
     */
    private CardReaderPresenter injectCardReaderPresenter(CardReaderPresenter instance) {
      CardReaderPresenter_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      CardReaderPresenter_MembersInjector.injectMCardReaderBTSmartDiscoveryController(instance, cardReaderBTSmartDiscoveryControllerProvider.get());
      CardReaderPresenter_MembersInjector.injectMEmvCardReaderController(instance, emvCardReaderControllerProvider.get());
      CardReaderPresenter_MembersInjector.injectMCardReaderPaymentFlowController(instance, cardReaderPaymentFlowControllerProvider.get());
      CardReaderPresenter_MembersInjector.injectMPaymentController(instance, paymentControllerProvider.get());
      CardReaderPresenter_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      CardReaderPresenter_MembersInjector.injectMCardReaderFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
      CardReaderPresenter_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      CardReaderPresenter_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      CardReaderPresenter_MembersInjector.injectMRemoteConfig(instance, bindRemoteConfigProvider.get());
      CardReaderPresenter_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
      CardReaderPresenter_MembersInjector.injectMCardReaderMetricsHelper(instance, cardReaderMetricsHelperProvider.get());
      CardReaderPresenter_MembersInjector.injectMReaderCheckoutTracking(instance, readerCheckoutTracking());
      CardReaderPresenter_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
      CardReaderPresenter_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
      CardReaderPresenter_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPresenter_MembersInjector.injectMTipOnCardReaderHelper(instance, tipOnCardReaderHelperProvider.get());
      CardReaderPresenter_MembersInjector.injectMReaderQualityIndicatorEventHandler(instance, readerQualityIndicatorEventHandlerProvider.get());
      CardReaderPresenter_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
      CardReaderPresenter_MembersInjector.injectMUsbDiscoveryController(instance, usbDiscoveryController());
      CardReaderPresenter_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
      CardReaderPresenter_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * New tracking object per call from seven shared values; the presenter gets one in its
     * constructor and another through fields.
     */
    private ReaderCheckoutTracking readerCheckoutTracking() {
      return new ReaderCheckoutTracking(bindAnalyticsProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), bindConfigProvider.get(), identityModelProvider.get(), readerCoreManagerProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get());
    }

    /**
     * Builds its own SoloUsbIdentifier; only usbDiscoveryController() calls it.
     */
    private CheckUsbPermissionsUseCase checkUsbPermissionsUseCase() {
      return new CheckUsbPermissionsUseCase(provideContextProvider.get(), soloUsbIdentifier());
    }

    private CardReaderTileHelper cardReaderTileHelper() {
      return new CardReaderTileHelper(readerCoreManagerProvider.get(), bluetoothHelper(), identityModelProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get(), cardReaderFirmwareUpdateController(), new GetCardReaderPageIconUseCase(), getReaderMarketingNameUseCase());
    }

    /**
     * One call creates two SoloUsbIdentifier objects, one passed directly and one inside
     * CheckUsbPermissionsUseCase, plus a new ReaderOSUtils and dispatcher provider.
     */
    private UsbDiscoveryController usbDiscoveryController() {
      return new UsbDiscoveryController(provideContextProvider.get(), provideUsbManagerProvider.get(), eventBusWrapperProvider.get(), readerOSUtils(), soloUsbIdentifier(), checkUsbPermissionsUseCase(), new CoroutinesDispatcherProvider());
    }

    /**
     * New identifier per call from the provided Context, the cached UsbManager and a fresh
     * FeatureUtils; it has eight call sites and none share an instance.
     */
    private SoloUsbIdentifier soloUsbIdentifier() {
      return new SoloUsbIdentifier(provideContextProvider.get(), provideUsbManagerProvider.get(), featureUtils());
    }

    /**
     * Used only by CardReaderSetupActivity; reads the shared CardReaderHelper and RemoteConfig.
     */
    private FirmwareUpdateUtil firmwareUpdateUtil() {
      return new FirmwareUpdateUtil(cardReaderHelperProvider.get(), bindRemoteConfigProvider.get());
    }

    /**
     * New use case per injection, built from a fresh SoloUsbIdentifier and the shared preferences
     * manager.
     */
    private GetCardReaderSetupActivityIntentUseCase getCardReaderSetupActivityIntentUseCase() {
      return new GetCardReaderSetupActivityIntentUseCase(soloUsbIdentifier(), readerPreferencesManagerProvider.get());
    }

    /**
     * Sets eighteen fields; the setup and discovery controllers are the cached ones, while the
     * firmware controller, troubleshooting presenter, SoloUsbIdentifier, ReaderOSUtils and
     * firmware util are made just for this activity.
     */
    private CardReaderSetupActivity injectCardReaderSetupActivity(
        CardReaderSetupActivity instance) {
      CardReaderSetupActivity_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      CardReaderSetupActivity_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMSetupController(instance, cardReaderSetupControllerProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMPinPlusFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
      CardReaderSetupActivity_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMCardReaderMetricsHelper(instance, cardReaderMetricsHelperProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      CardReaderSetupActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
      CardReaderSetupActivity_MembersInjector.injectMReaderOSUtils(instance, readerOSUtils());
      CardReaderSetupActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      CardReaderSetupActivity_MembersInjector.injectMFirmwareUpdateUtil(instance, firmwareUpdateUtil());
      return instance;
    }

    /**
     * Each mapper carries its own CardReaderTileHelper; see the view model factory below for how
     * these multiply.
     */
    private CardReaderTileMapper cardReaderTileMapper() {
      return new CardReaderTileMapper(provideContextProvider.get(), cardReaderTileHelper(), readerPreferencesManagerProvider.get());
    }

    /**
     * New mapper from the provided Context and shared preferences manager.
     */
    private MerchantActivationCodeMapper merchantActivationCodeMapper() {
      return new MerchantActivationCodeMapper(provideContextProvider.get(), readerPreferencesManagerProvider.get());
    }

    /**
     * Builds yet another CardReaderTileHelper alongside the shared ReaderConfigurationModel.
     */
    private ToggleHeaderMapper toggleHeaderMapper() {
      return new ToggleHeaderMapper(provideContextProvider.get(), cardReaderTileHelper(), readerConfigurationModelProvider.get());
    }

    /**
     * One call builds three CardReaderTileHelper objects (tile mapper, toggle mapper, and direct),
     * hence three firmware update controllers, three BluetoothHelpers and six NetworkUtils, all
     * over the same cached core manager and preferences.
     */
    private CardReaderPageViewModel.CardReaderPageViewModelFactory cardReaderPageViewModelFactory(
        ) {
      return new CardReaderPageViewModel.CardReaderPageViewModelFactory(readerConfigurationModelProvider.get(), cardReaderTileMapper(), merchantActivationCodeMapper(), toggleHeaderMapper(), readerCoreManagerProvider.get(), cardReaderTileHelper(), readerPreferencesManagerProvider.get(), new GetNextTroubleshootingStepUseCase());
    }

    /**
     * Combines the shared TxResultApi, a fresh feature flag and a fresh success screen factory;
     * only the API-driven activity uses it.
     */
    private TransactionStatusScreenMigrationHelper transactionStatusScreenMigrationHelper() {
      return new TransactionStatusScreenMigrationHelper(txResultApiProvider.get(), transactionStatusScreenFeatureFlag(), transactionSuccessScreenFactory());
    }

    /**
     * Reads the remote config stub, a fresh FeatureUtils, Gson, the cached UserDetailsProvider and
     * ConfigProvider.
     */
    private TransactionStatusScreenFeatureFlag transactionStatusScreenFeatureFlag() {
      return new TransactionStatusScreenFeatureFlag(bindRemoteConfigProvider.get(), featureUtils(), provideGsonProvider.get(), provideUserDetailsProvider.get(), bindConfigProvider.get());
    }

    /**
     * Wraps the same cached TxResultApi that the migration helper also receives directly.
     */
    private TransactionSuccessScreenFactory transactionSuccessScreenFactory() {
      return new TransactionSuccessScreenFactory(txResultApiProvider.get());
    }

    /**
     * Pairs the shared configuration model with rpcReaderManager; built per CardReaderPageActivity
     * injection.
     */
    private FeatureSettingsUpdateHandler featureSettingsUpdateHandler() {
      return new FeatureSettingsUpdateHandler(readerConfigurationModelProvider.get(), rpcReaderManagerProvider.get());
    }

    /**
     * The activity's view model factory is the expensive part; see cardReaderPageViewModelFactory
     * for the objects one injection builds.
     */
    private CardReaderPageActivity injectCardReaderPageActivity(CardReaderPageActivity instance) {
      CardReaderPageActivity_MembersInjector.injectReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      CardReaderPageActivity_MembersInjector.injectViewModelFactory(instance, cardReaderPageViewModelFactory());
      CardReaderPageActivity_MembersInjector.injectFeatureSettingsHandler(instance, featureSettingsUpdateHandler());
      CardReaderPageActivity_MembersInjector.injectGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      CardReaderPageActivity_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
      CardReaderPageActivity_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Most fields are cached singletons; the affiliate helper and transaction status migration
     * helper are new for each activity instance.
     */
    private CardReaderPaymentAPIDrivenPageActivity injectCardReaderPaymentAPIDrivenPageActivity(
        CardReaderPaymentAPIDrivenPageActivity instance) {
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMCardReaderPaymentFlowController(instance, cardReaderPaymentFlowControllerProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTipOnCardReaderHelper(instance, tipOnCardReaderHelperProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTransactionStatusScreenMigrationHelper(instance, transactionStatusScreenMigrationHelper());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTxResultApi(instance, txResultApiProvider.get());
      return instance;
    }

    /**
     * Sets only the three base fields; the subclasses below repeat these same calls before adding
     * their own.
     */
    private CardReaderPaymentFragment injectCardReaderPaymentFragment(
        CardReaderPaymentFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Base-class fields first, then the subclass's own event bus field, which receives the same
     * cached wrapper a second time.
     */
    private ApplicationSelectionFragment injectApplicationSelectionFragment(
        ApplicationSelectionFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      ApplicationSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * A new instance for each ReaderModuleCoreState injection, holding its own login toggle plus
     * the shared identity, auth, affiliate, RPC and core manager objects.
     */
    private LogoutReaderUtils logoutReaderUtils() {
      return new LogoutReaderUtils(identityModelProvider.get(), identityAuthLoginToggle(), readerPreferencesManagerProvider.get(), identityPreferencesManagerProvider.get(), bindAuthRequestProvider.get(), affiliateModelProvider.get(), rpcReaderManagerProvider.get(), readerCoreManagerProvider.get());
    }

    /**
     * Base-class fields, then observability, location and a second event bus field with the same
     * wrapper.
     */
    private ListSelectionFragment injectListSelectionFragment(ListSelectionFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      ListSelectionFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      ListSelectionFragment_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
      ListSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Gives the fragment a fresh setup intent use case and the shared configuration, preferences,
     * core manager, config and RPC manager.
     */
    private PaymentSettingsFragment injectPaymentSettingsFragment(PaymentSettingsFragment instance) {
      PaymentSettingsFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      PaymentSettingsFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      PaymentSettingsFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      PaymentSettingsFragment_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      PaymentSettingsFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      PaymentSettingsFragment_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
      return instance;
    }

    /**
     * Needs the shared configuration and preferences plus a new ReaderOSUtils.
     */
    private PinPlusBtMoreHelpFragment injectPinPlusBtMoreHelpFragment(
        PinPlusBtMoreHelpFragment instance) {
      PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      PinPlusBtMoreHelpFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * Sets the inherited BtTroubleshootingFragment fields first, with a new presenter, then the
     * toggle fragment's own Bluetooth helpers and configuration model.
     */
    private PinPlusBtToggleFragment injectPinPlusBtToggleFragment(PinPlusBtToggleFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      PinPlusBtToggleFragment_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      PinPlusBtToggleFragment_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
      PinPlusBtToggleFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      return instance;
    }

    /**
     * Only the shared configuration model and a new ReaderOSUtils.
     */
    private PinPlusErrorFragment injectPinPlusErrorFragment(PinPlusErrorFragment instance) {
      PinPlusErrorFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      PinPlusErrorFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * Sets just the shared ReaderPreferencesManager.
     */
    private PinPlusFirmwareUploadFailedFragment injectPinPlusFirmwareUploadFailedFragment(
        PinPlusFirmwareUploadFailedFragment instance) {
      PinPlusFirmwareUploadFailedFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      return instance;
    }

    /**
     * Shared preferences manager and event bus wrapper.
     */
    private PinPlusFirmwareUploadOngoingFragment injectPinPlusFirmwareUploadOngoingFragment(
        PinPlusFirmwareUploadOngoingFragment instance) {
      PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Shared observability adapter and event bus wrapper.
     */
    private PinPlusOverlayPageFragment injectPinPlusOverlayPageFragment(
        PinPlusOverlayPageFragment instance) {
      PinPlusOverlayPageFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      PinPlusOverlayPageFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Runs the PinPlusBluetoothDiscoveryFragment injector for the inherited event bus field, then
     * sets the cached setup controller.
     */
    private PinPlusSelectBtSmartDiscoveryFragment injectPinPlusSelectBtSmartDiscoveryFragment(
        PinPlusSelectBtSmartDiscoveryFragment instance) {
      PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      PinPlusSelectBtSmartDiscoveryFragment_MembersInjector.injectMSetupController(instance, cardReaderSetupControllerProvider.get());
      return instance;
    }

    /**
     * Sets only the shared event bus wrapper.
     */
    private PinPlusBluetoothDiscoveryFragment injectPinPlusBluetoothDiscoveryFragment(
        PinPlusBluetoothDiscoveryFragment instance) {
      PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * The heaviest fragment injection: after the base fields it builds a new affiliate helper,
     * setup intent use case, troubleshooting presenter and a full CardReaderPresenter, whose
     * constructor and field steps each build their own unscoped objects.
     */
    private ReadCardFragment injectReadCardFragment(ReadCardFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      ReadCardFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
      ReadCardFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      ReadCardFragment_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      ReadCardFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      ReadCardFragment_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
      ReadCardFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      ReadCardFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      ReadCardFragment_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
      ReadCardFragment_MembersInjector.injectMCardReaderPresenter(instance, cardReaderPresenter());
      ReadCardFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * The logout utilities field receives a built object, not a provider, despite the injector's
     * name; it is created at injection time with a fresh toggle.
     */
    private ReaderModuleCoreState injectReaderModuleCoreState(ReaderModuleCoreState instance) {
      ReaderModuleCoreState_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      ReaderModuleCoreState_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      ReaderModuleCoreState_MembersInjector.injectMLogoutReaderUtilsProvider(instance, logoutReaderUtils());
      ReaderModuleCoreState_MembersInjector.injectMEnvironmentHandler(instance, bindEnvironmentHandlerProvider.get());
      return instance;
    }

    /**
     * Shared analytics tracker and event bus wrapper only.
     */
    private StopAutoReceiptsNotificationModal injectStopAutoReceiptsNotificationModal(
        StopAutoReceiptsNotificationModal instance) {
      StopAutoReceiptsNotificationModal_MembersInjector.injectAnalytics(instance, bindAnalyticsProvider.get());
      StopAutoReceiptsNotificationModal_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * All three values are cached, so every scanner injected shares them.
     */
    private SumUpBtSmartScanner injectSumUpBtSmartScanner(SumUpBtSmartScanner instance) {
      SumUpBtSmartScanner_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
      SumUpBtSmartScanner_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      SumUpBtSmartScanner_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
      return instance;
    }

    /**
     * Base-class fields first, then the transaction failure fields, including a new login toggle
     * and a new ReceiptPresenter; config, affiliate model and event bus are set twice with the
     * same instances.
     */
    private TxFailedFragment injectTxFailedFragment(TxFailedFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      TxFailedFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
      TxFailedFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      TxFailedFragment_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
      TxFailedFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      TxFailedFragment_MembersInjector.injectMLoginIntentProvider(instance, loginIntentProvider.get());
      TxFailedFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      TxFailedFragment_MembersInjector.injectMReceiptPresenter(instance, receiptPresenter());
      TxFailedFragment_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
      return instance;
    }

    /**
     * Base-class fields first, then the core manager, image loader, configuration model and event
     * bus again.
     */
    private SignatureFragment injectSignatureFragment(SignatureFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      SignatureFragment_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      SignatureFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
      SignatureFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      SignatureFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      return instance;
    }

    /**
     * Only the shared ImageLoader is set on the adapter.
     */
    private PaymentSettingAdapter injectPaymentSettingAdapter(PaymentSettingAdapter instance) {
      PaymentSettingAdapter_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Sets the shared ImageLoader on one view holder; each holder passed in gets the same loader.
     */
    private ListSelectionAdapter.ViewHolder injectViewHolder(ListSelectionAdapter.ViewHolder instance) {
      ListSelectionAdapter_ViewHolder_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Inherited troubleshooting fields first, with a new presenter, then this fragment's
     * configuration model and a new ReaderOSUtils.
     */
    private BtResetHomeFragment injectBtResetHomeFragment(BtResetHomeFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      BtResetHomeFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      BtResetHomeFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * The three base troubleshooting fields that the toggle and reset home fragments also receive
     * before their own.
     */
    private BtTroubleshootingFragment injectBtTroubleshootingFragment(
        BtTroubleshootingFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
      return instance;
    }

    /**
     * New WebUtil chain, two new use cases without arguments and three that read the shared
     * IdentityModel or ConfigProvider.
     */
    private BtConnectionFailureFragment injectBtConnectionFailureFragment(
        BtConnectionFailureFragment instance) {
      BtConnectionFailureFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BtConnectionFailureFragment_MembersInjector.injectConfigProvider(instance, bindConfigProvider.get());
      BtConnectionFailureFragment_MembersInjector.injectGetBtConnectionFailureUiModelUseCase(instance, new GetBtConnectionFailureUiModelUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetMobileDeviceTypeUseCase(instance, getMobileDeviceTypeUseCase());
      return instance;
    }

    /**
     * New factory per activity injection over the shared analytics, IdentityModel and event bus
     * wrapper.
     */
    private AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory autoReceiptsViewModelFactory(
        ) {
      return new AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory(bindAnalyticsProvider.get(), identityModelProvider.get(), eventBusWrapperProvider.get());
    }

    private AutoReceiptSettingsActivity injectAutoReceiptSettingsActivity(
        AutoReceiptSettingsActivity instance) {
      AutoReceiptSettingsActivity_MembersInjector.injectViewModelFactory(instance, autoReceiptsViewModelFactory());
      return instance;
    }

    /**
     * Same pattern as the connection failure fragment, minus the marketing name and device type
     * use cases.
     */
    private BluetoothSetupInstructionsFragment injectBluetoothSetupInstructionsFragment(
        BluetoothSetupInstructionsFragment instance) {
      BluetoothSetupInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BluetoothSetupInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, bindConfigProvider.get());
      BluetoothSetupInstructionsFragment_MembersInjector.injectGetBluetoothSetupInstructionsUiModelUseCase(instance, new GetBluetoothSetupInstructionsUiModelUseCase());
      BluetoothSetupInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      return instance;
    }

    /**
     * Adds the marketing name use case to the setup instructions set.
     */
    private BluetoothResetInstructionsFragment injectBluetoothResetInstructionsFragment(
        BluetoothResetInstructionsFragment instance) {
      BluetoothResetInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BluetoothResetInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, bindConfigProvider.get());
      BluetoothResetInstructionsFragment_MembersInjector.injectGetBluetoothResetInstructionsUiModelUseCase(instance, new GetBluetoothResetInstructionsUiModelUseCase());
      BluetoothResetInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      BluetoothResetInstructionsFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      return instance;
    }

    /**
     * One new use case without arguments and one over the shared IdentityModel.
     */
    private ReaderNotFoundFragment injectReaderNotFoundFragment(ReaderNotFoundFragment instance) {
      ReaderNotFoundFragment_MembersInjector.injectGetReaderNotFoundUiModelUseCase(instance, new GetReaderNotFoundUiModelUseCase());
      ReaderNotFoundFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      return instance;
    }

    /**
     * Three new use cases, two of which read the shared IdentityModel.
     */
    private ReaderSelectionFragment injectReaderSelectionFragment(ReaderSelectionFragment instance) {
      ReaderSelectionFragment_MembersInjector.injectGetReaderSelectionIconUseCase(instance, new GetReaderSelectionIconUseCase());
      ReaderSelectionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      ReaderSelectionFragment_MembersInjector.injectGetTroubleshootedReaderArrayByCountryUseCase(instance, getTroubleshootedReaderArrayByCountryUseCase());
      return instance;
    }

    /**
     * Sets the fields inherited from jsonEnvelope (identity, affiliate, core manager) before
     * rpcAction's own location and environment fields.
     */
    private rpcAction injectrpcAction(rpcAction instance) {
      jsonEnvelope_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
      jsonEnvelope_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      jsonEnvelope_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
      rpcAction_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
      rpcAction_MembersInjector.injectMEnvironmentHandler(instance, bindEnvironmentHandlerProvider.get());
      return instance;
    }

    /**
     * Besides the cached location, permission, login intent, event bus and auth values, each
     * activity gets a new view model factory and affiliate helper.
     */
    private SSOLoginActivity injectSSOLoginActivity(SSOLoginActivity instance) {
      SSOLoginActivity_MembersInjector.injectLocationManager(instance, provideLocationManagerProvider.get());
      SSOLoginActivity_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
      SSOLoginActivity_MembersInjector.injectViewModelFactory(instance, sSOLoginViewModelFactory());
      SSOLoginActivity_MembersInjector.injectLoginIntentProvider(instance, loginIntentProvider.get());
      SSOLoginActivity_MembersInjector.injectReaderAffiliateHelper(instance, readerAffiliateHelper());
      SSOLoginActivity_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
      SSOLoginActivity_MembersInjector.injectAuthRequestProvider(instance, bindAuthRequestProvider.get());
      return instance;
    }

    /**
     * Nineteen arguments, mostly cached; the observability logger, MigrationTrialHelper and
     * AppAuthRequestConfigProvider are new for each factory.
     */
    private SSOLoginViewModel.Factory sSOLoginViewModelFactory() {
      return new SSOLoginViewModel.Factory(bindAnalyticsProvider.get(), bindOptimizelyProvider.get(), new StubIdentityObservabilityLogger(), identityPreferencesManagerProvider.get(), readerConfigurationModelProvider.get(), identityModelProvider.get(), bindRemoteConfigProvider.get(), bindLoginFlowTrackerProvider.get(), bindAuthRequestProvider.get(), cancelConsentUnauthenticatedUseCaseProvider.get(), migrationTrialHelper(), rpcReaderManagerProvider.get(), readerPreferencesManagerProvider.get(), bindFirebaseWrapperProvider.get(), affiliateModelProvider.get(), bindConfigProvider.get(), eventBusWrapperProvider.get(), provideDeviceInformationProvider.get(), appAuthRequestConfigProvider());
    }

    /**
     * Sets twenty-five fields. New per injection: affiliate helper, observability logger, UrlUtils
     * chain, login toggle and LoginViewModel.Factory; the rest are the cached shared objects.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
      LoginActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
      LoginActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      LoginActivity_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
      LoginActivity_MembersInjector.injectMOptimizelyAnalytics(instance, bindOptimizelyProvider.get());
      LoginActivity_MembersInjector.injectMIdentityObservabilityLogger(instance, new StubIdentityObservabilityLogger());
      LoginActivity_MembersInjector.injectMIdentityPreferencesManager(instance, identityPreferencesManagerProvider.get());
      LoginActivity_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
      LoginActivity_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
      LoginActivity_MembersInjector.injectMRemoteConfiguration(instance, bindRemoteConfigProvider.get());
      LoginActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
      LoginActivity_MembersInjector.injectMUrlUtils(instance, urlUtils());
      LoginActivity_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
      LoginActivity_MembersInjector.injectMAuthRequestProvider(instance, bindAuthRequestProvider.get());
      LoginActivity_MembersInjector.injectMLoginFlowTracker(instance, bindLoginFlowTrackerProvider.get());
      LoginActivity_MembersInjector.injectMRegisterSerialNumberTracking(instance, registerSerialNumberTrackingProvider.get());
      LoginActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
      LoginActivity_MembersInjector.injectMCancelConsentUnauthenticatedUseCase(instance, cancelConsentUnauthenticatedUseCaseProvider.get());
      LoginActivity_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
      LoginActivity_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
      LoginActivity_MembersInjector.injectMLoginIntentProvider(instance, loginIntentProvider.get());
      LoginActivity_MembersInjector.injectMLoginViewModelFactory(instance, loginViewModelFactory());
      LoginActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
      LoginActivity_MembersInjector.injectMEnvironmentHandler(instance, bindEnvironmentHandlerProvider.get());
      LoginActivity_MembersInjector.injectMDeviceInfo(instance, provideDeviceInformationProvider.get());
      return instance;
    }

    /**
     * One Provider class for every binding: the id chosen in initialize selects which case get()
     * runs, so adding a binding means adding a case and a matching id there.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      /**
       * Back-reference used by get() to read sibling providers and call the private factory
       * methods when a value is first requested.
       */
      private final ReaderSDKSingletonComponentImpl readerSDKSingletonComponentImpl;

      /**
       * Selects the switch case; the ids in use run from 0 to 55, and any other value reaches the
       * default branch.
       */
      private final int id;

      public SwitchingProvider(ReaderSDKSingletonComponentImpl readerSDKSingletonComponentImpl, int id) {
        this.readerSDKSingletonComponentImpl = readerSDKSingletonComponentImpl;
        this.id = id;
      }

      /**
       * Unchecked cast: correctness rests on initialize pairing each id with the right type
       * argument. Calling get() directly on an unwrapped instance builds a new object each time;
       * the DoubleCheck or SingleCheck wrappers are what limit this to one.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case builds one type and reads its dependencies from the component at that moment,
        // which triggers any cached dependencies that have not been built yet.
        switch (id) {
          case 0: // com.fenvevo.merchant.reader.identitylib.models.IdentityModel 
          // Requires a new login toggle, the shared auth stub, identity preferences and a UUID
          // factory over the raw Context; DoubleCheck keeps the resulting model for the
          // component's lifetime.
          return (T) new IdentityModel(readerSDKSingletonComponentImpl.identityAuthLoginToggle(), readerSDKSingletonComponentImpl.bindAuthRequestProvider.get(), readerSDKSingletonComponentImpl.identityPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.deviceUuidFactory());

          case 1: // com.fenvevo.base.common.config.AppConfigProvider 
          // Builds the config from the cached BuildConfiguration, so the module method behind id 2
          // runs at most once per component.
          return (T) new AppConfigProvider(readerSDKSingletonComponentImpl.provideBuildConfigurationProvider.get());

          case 2: // com.fenvevo.base.common.config.BuildConfiguration 
          return (T) DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory.provideBuildConfiguration();

          case 3: // com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager 
          return (T) new IdentityPreferencesManager(readerSDKSingletonComponentImpl.sharedPreferences());

          case 4: // com.fenvevo.merchant.reader.models.AffiliateModel 
          // Captures a new ReaderOSUtils, which itself reads the cached ReaderConfigurationModel.
          return (T) new AffiliateModel(readerSDKSingletonComponentImpl.readerOSUtils());

          case 5: // com.fenvevo.merchant.reader.models.ReaderConfigurationModel 
          return (T) new ReaderConfigurationModel();

          case 6: // android.content.Context 
          // Passes the raw Context through the common module; the result is cached under
          // provideContextProvider.
          return (T) HiltBaseCommonModule_Companion_ProvideContextFactory.provideContext(readerSDKSingletonComponentImpl.context);

          case 7: // com.fenvevo.analyticskit.RemoteConfig 
          return (T) RemoteConfigurationStub_Factory.newInstance();

          case 8: // com.google.gson.Gson 
          return (T) HiltBaseSerializationModule_Companion_ProvideGsonFactory.provideGson();

          case 9: // com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider 
          return (T) new StubAuthRequestProvider();

          case 10: // com.fenvevo.merchant.reader.network.rpcReaderManager 
          // Hands over bindTokenProvider without calling get(), so the token stub is created
          // lazily by the manager; the other arguments are resolved immediately, including the
          // JSON-RPC client and LoginIntentProvider.
          return (T) rpcReaderManager_Factory.newInstance(readerSDKSingletonComponentImpl.identityAuthLoginToggle(), readerSDKSingletonComponentImpl.identityModelProvider.get(), readerSDKSingletonComponentImpl.bindTokenProvider, readerSDKSingletonComponentImpl.provideJsonRpcHttpReaderClientProvider.get(), readerSDKSingletonComponentImpl.loginIntentProvider.get());

          case 11: // com.fenvevo.identity.auth.api.token.provider.TokenProvider 
          return (T) new StubTokenProvider();

          case 12: // com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient 
          // Resolves six shared values at once, so the first request for the client also builds
          // the OkHttpClient, DeviceInformation (and through it IdentityModel) and the environment
          // handler.
          return (T) HiltReaderDependenciesSingletonModule_Companion_ProvideJsonRpcHttpReaderClientFactory.provideJsonRpcHttpReaderClient(readerSDKSingletonComponentImpl.bindAnalyticsProvider.get(), readerSDKSingletonComponentImpl.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponentImpl.bindJsonRpcLoggerStubProvider.get(), readerSDKSingletonComponentImpl.provideOkHttpClientProvider.get(), readerSDKSingletonComponentImpl.provideDeviceInformationProvider.get(), readerSDKSingletonComponentImpl.bindEnvironmentHandlerProvider.get());

          case 13: // com.fenvevo.analyticskit.Analytics 
          return (T) new AnalyticsTrackerStub();

          case 14: // com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi 
          return (T) new ReaderObservabilityAdapterStub();

          case 15: // com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger 
          return (T) new JsonRpcLoggerStub();

          case 16: // okhttp3.OkHttpClient 
          // The client receives a BypassSSLHelper built just for it, a new OpenTelemetry factory
          // stub and the shared ConfigProvider.
          return (T) HiltBaseNetworkModule_Companion_ProvideOkHttpClientFactory.provideOkHttpClient(readerSDKSingletonComponentImpl.bypassSSLHelper(), new OtelOkhttpFactoryStub(), readerSDKSingletonComponentImpl.bindConfigProvider.get());

          case 17: // com.fenvevo.base.common.config.model.DeviceInformation 
          // Uses the raw Context field and the cached IdentityModel, forcing IdentityModel to be
          // built first.
          return (T) HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory.provideDeviceInformation(readerSDKSingletonComponentImpl.context, readerSDKSingletonComponentImpl.identityModelProvider.get());

          case 18: // com.fenvevo.base.common.environment.EnvironmentProvider 
          // Gets its own EnvironmentStorage on a new PreferenceStorageBuilder; cached through
          // bindEnvironmentHandlerProvider.
          return (T) new EnvironmentProvider(readerSDKSingletonComponentImpl.provideContextProvider.get(), readerSDKSingletonComponentImpl.bindConfigProvider.get(), readerSDKSingletonComponentImpl.environmentStorage());

          case 19: // com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider 
          // Builds a new toggle for the provider; the auth stub and affiliate model are the shared
          // ones.
          return (T) new LoginIntentProvider(readerSDKSingletonComponentImpl.identityAuthLoginToggle(), readerSDKSingletonComponentImpl.bindAuthRequestProvider.get(), readerSDKSingletonComponentImpl.affiliateModelProvider.get());

          case 20: // com.fenvevo.merchant.reader.api.ReaderAffiliateHelper 
          return (T) new ReaderAffiliateHelper(readerSDKSingletonComponentImpl.bindConfigProvider.get(), readerSDKSingletonComponentImpl.affiliateModelProvider.get());

          case 21: // com.fenvevo.base.common.eventbus.EventBusWrapper 
          // Wraps the cached EventBus, so every wrapper user posts to and receives from one bus.
          return (T) new EventBusWrapper(readerSDKSingletonComponentImpl.provideEventBusProvider.get());

          case 22: // org.greenrobot.eventbus.EventBus 
          return (T) HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory.provideEventBus();

          case 23: // com.fenvevo.merchant.reader.cardreader.ReaderCoreManager 
          // Thirteen dependencies; the BluetoothHelper, USB power cycle manager and
          // CardReaderManager built here are kept by the cached manager and never rebuilt for it.
          return (T) new ReaderCoreManager(readerSDKSingletonComponentImpl.provideContextProvider.get(), readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.bluetoothHelper(), readerSDKSingletonComponentImpl.bindAnalyticsProvider.get(), readerSDKSingletonComponentImpl.cardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponentImpl.bindPermissionUtilsProvider.get(), readerSDKSingletonComponentImpl.bindRemoteConfigProvider.get(), readerSDKSingletonComponentImpl.bindConfigProvider.get(), readerSDKSingletonComponentImpl.tipOnCardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get(), readerSDKSingletonComponentImpl.usbPowerCycleManager(), readerSDKSingletonComponentImpl.cardReaderManager());

          case 24: // com.fenvevo.merchant.reader.managers.ReaderPreferencesManager 
          return (T) new ReaderPreferencesManager(readerSDKSingletonComponentImpl.sharedPreferences(), readerSDKSingletonComponentImpl.provideContextProvider.get());

          case 25: // com.fenvevo.merchant.reader.helpers.CardReaderHelper 
          // The SoloUsbIdentifier built here stays inside the cached CardReaderHelper.
          return (T) new CardReaderHelper(readerSDKSingletonComponentImpl.soloUsbIdentifier(), readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.bindReaderObservabilityAdapterStubProvider.get());

          case 26: // android.hardware.usb.UsbManager 
          return (T) HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory.provideUsbManager(readerSDKSingletonComponentImpl.context);

          case 27: // com.fenvevo.base.common.permission.PermissionManager 
          // Combines the cached dialog helper with a fresh preference storage, new
          // AppPermissionSettings and NotificationPermissionSDK, and the shared config.
          return (T) new PermissionManager(readerSDKSingletonComponentImpl.permissionDialogHelperProvider.get(), readerSDKSingletonComponentImpl.permissionPreferenceStorage(), new AppPermissionSettings(), readerSDKSingletonComponentImpl.bindConfigProvider.get(), new NotificationPermissionSDK());

          case 28: // com.fenvevo.base.common.permission.PermissionDialogHelper 
          return (T) new PermissionDialogHelper();

          case 29: // com.fenvevo.merchant.reader.TipOnCardReaderHelper 
          return (T) new TipOnCardReaderHelper(readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.identityModelProvider.get());

          case 30: // com.fenvevo.txresult.api.TxResultApi 
          return (T) new TxResultApi();

          case 31: // com.fenvevo.print.contract.ReceiptPrintingHelperStub 
          return (T) new ReceiptPrintingHelperStub();

          case 32: // com.fenvevo.merchant.reader.print.PrintFailureReasonMessageMapper 
          return (T) new PrintFailureReasonMessageMapper();

          case 33: // com.fenvevo.base.common.location.LocationManager 
          // Requests the health tracker, which in turn builds the shared analytics stub if it does
          // not exist yet.
          return (T) HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory.provideLocationManager(readerSDKSingletonComponentImpl.provideContextProvider.get(), readerSDKSingletonComponentImpl.locationServicesHealthTrackerProvider.get(), readerSDKSingletonComponentImpl.bindConfigProvider.get());

          case 34: // com.fenvevo.base.common.location.LocationServicesHealthTracker 
          return (T) new LocationServicesHealthTracker(readerSDKSingletonComponentImpl.bindAnalyticsProvider.get());

          case 35: // com.fenvevo.optimizely.Optimizely 
          return (T) new OptimizelyStub();

          case 36: // com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker 
          return (T) new StubLoginFlowTracker();

          case 37: // com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking 
          return (T) new RegisterSerialNumberTracking(readerSDKSingletonComponentImpl.bindAnalyticsProvider.get(), readerSDKSingletonComponentImpl.identityPreferencesManagerProvider.get());

          case 38: // com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase 
          return (T) new CancelConsentUnauthenticatedUseCase(readerSDKSingletonComponentImpl.provideOkHttpClientProvider.get(), readerSDKSingletonComponentImpl.bindEnvironmentHandlerProvider.get());

          case 39: // com.fenvevo.base.analytics.observability.FirebaseWrapper 
          return (T) new FirebaseWrapperStub();

          case 40: // com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.ReaderMfaPreferenceStorage 
          // Reached only through the SingleCheck wrapper; the storage has its own
          // PreferenceStorageBuilder.
          return (T) new ReaderMfaPreferenceStorage(readerSDKSingletonComponentImpl.preferenceStorageBuilder());

          case 41: // com.fenvevo.migration.MigrationTrialRepository 
          return (T) new StubMigrationRepository();

          case 42: // com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel 
          return (T) new BtTroubleshootingModel();

          case 43: // com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler 
          return (T) new ReaderQualityIndicatorEventHandler(readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.cardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get());

          case 44: // com.fenvevo.merchant.reader.helpers.EndpointResolver 
          // Gives the resolver a new MergedCheckoutFeatureFlag and the shared environment handler.
          return (T) new EndpointResolver(readerSDKSingletonComponentImpl.mergedCheckoutFeatureFlag(), readerSDKSingletonComponentImpl.bindEnvironmentHandlerProvider.get());

          case 45: // com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController 
          // Passes the unwrapped ReceiptsService provider itself, so the controller can create a
          // receipt service, a new one per get(), whenever it needs one.
          return (T) new CardReaderPaymentFlowController(readerSDKSingletonComponentImpl.provideReceiptServiceProvider, readerSDKSingletonComponentImpl.rpcReaderManagerProvider.get(), readerSDKSingletonComponentImpl.networkUtils(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get());

          case 46: // com.fenvevo.receipts.core.ReceiptsService 
          // Resolves the token stub immediately through get(), unlike rpcReaderManager; also
          // builds its own login toggle.
          return (T) HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory.provideReceiptService(readerSDKSingletonComponentImpl.identityModelProvider.get(), readerSDKSingletonComponentImpl.bindTokenProvider.get(), readerSDKSingletonComponentImpl.identityAuthLoginToggle(), readerSDKSingletonComponentImpl.provideDeviceInformationProvider.get(), readerSDKSingletonComponentImpl.provideOkHttpClientProvider.get(), readerSDKSingletonComponentImpl.bindEnvironmentHandlerProvider.get());

          case 47: // com.fenvevo.base.common.config.UserDetailsProvider 
          return (T) DaggerSDKSingletonModule_Companion_ProvideUserDetailsProviderFactory.provideUserDetailsProvider(readerSDKSingletonComponentImpl.identityModelProvider.get());

          case 48: // com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper 
          return (T) new BluetoothStateChangeHelper();

          case 49: // com.fenvevo.merchant.reader.controllers.CardReaderSetupController 
          // Fifteen arguments; the USB discovery controller, SoloUsbIdentifier, BluetoothHelper
          // and firmware tracking are new, while the smart discovery controller is the cached one
          // shared with CardReaderPresenter.
          return (T) new CardReaderSetupController(readerSDKSingletonComponentImpl.bluetoothHelper(), readerSDKSingletonComponentImpl.readerCoreManagerProvider.get(), readerSDKSingletonComponentImpl.readerConfigurationModelProvider.get(), readerSDKSingletonComponentImpl.cardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.readerQualityIndicatorEventHandlerProvider.get(), readerSDKSingletonComponentImpl.provideLocationManagerProvider.get(), readerSDKSingletonComponentImpl.usbDiscoveryController(), readerSDKSingletonComponentImpl.bindAnalyticsProvider.get(), readerSDKSingletonComponentImpl.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponentImpl.cardReaderBTSmartDiscoveryControllerProvider.get(), new GetNextTroubleshootingStepUseCase(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get(), readerSDKSingletonComponentImpl.soloUsbIdentifier(), readerSDKSingletonComponentImpl.readerFirmwareUpdateTracking());

          case 50: // com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController 
          return (T) new CardReaderBTSmartDiscoveryController(readerSDKSingletonComponentImpl.bluetoothHelper(), readerSDKSingletonComponentImpl.bindAnalyticsProvider.get(), readerSDKSingletonComponentImpl.cardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get());

          case 51: // com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper 
          return (T) new CardReaderMetricsHelper();

          case 52: // com.nostra13.universalimageloader.core.ImageLoader 
          // The image loader reuses the shared OkHttpClient rather than building its own.
          return (T) DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory.provideImageLoader(readerSDKSingletonComponentImpl.provideContextProvider.get(), readerSDKSingletonComponentImpl.provideOkHttpClientProvider.get());

          case 53: // com.fenvevo.merchant.reader.controllers.EmvCardReaderController 
          // Reads the cached PaymentController first, so requesting the EMV controller also builds
          // the payment controller when it does not exist yet.
          return (T) new EmvCardReaderController(readerSDKSingletonComponentImpl.paymentControllerProvider.get(), readerSDKSingletonComponentImpl.readerConfigurationModelProvider.get(), readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.readerQualityIndicatorEventHandlerProvider.get(), readerSDKSingletonComponentImpl.cardReaderHelperProvider.get(), readerSDKSingletonComponentImpl.rpcReaderManagerProvider.get(), readerSDKSingletonComponentImpl.mergedCheckoutFeatureFlag(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get());

          case 54: // com.fenvevo.merchant.reader.controllers.PaymentController 
          // Holds its own NetworkUtils and MergedCheckoutFeatureFlag alongside the cached RPC
          // manager, preferences and event bus.
          return (T) new PaymentController(readerSDKSingletonComponentImpl.rpcReaderManagerProvider.get(), readerSDKSingletonComponentImpl.networkUtils(), readerSDKSingletonComponentImpl.readerPreferencesManagerProvider.get(), readerSDKSingletonComponentImpl.mergedCheckoutFeatureFlag(), readerSDKSingletonComponentImpl.eventBusWrapperProvider.get());

          case 55: // com.fenvevo.txresult.api.autoreceipt.AutoReceiptFeatureFlag 
          // Reads the cached UserDetailsProvider, which in turn builds IdentityModel when needed.
          return (T) new AutoReceiptFeatureFlag(readerSDKSingletonComponentImpl.bindRemoteConfigProvider.get(), readerSDKSingletonComponentImpl.provideUserDetailsProvider.get());

          // Reached only if a SwitchingProvider is created with an id missing from the cases
          // above; the AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
