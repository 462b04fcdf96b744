/*
 * Assembles the card-reader module's objects on top of a ReaderEntryPoint. Most dependencies are
 * read from the entry point through Preconditions.checkNotNullFromComponent, and the rest are
 * built here from those values. A caller gets the component from factory().create(context,
 * entryPoint), then passes activities, fragments, adapters and other objects to the inject
 * overloads, each of which routes to a private helper that sets that object's fields. The other
 * public methods hand back entry-point values. Most private builder methods construct a new object
 * on every call; only ReaderMfaPreferenceStorage and EndpointResolver are cached per component,
 * behind providers created in initialize.
 */
package com.fenvevo.merchant.reader.di.dagger;

import android.content.Context;

import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.config.UserDetailsProvider;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.base.common.network.UriWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.base.common.storage.PreferenceStorageBuilder;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.base.common.token.ExpiredTokenHandler;
import com.fenvevo.base.common.util.LocaleUtils;
import com.fenvevo.base.common.util.OSUtils;
import com.fenvevo.base.common.util.UrlUtils;
import com.fenvevo.base.common.util.WebUtil;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.ReaderModuleCoreState_MembersInjector;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity_MembersInjector;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsViewModel;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal_MembersInjector;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner_MembersInjector;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.controllers.FirmwareDownloadController;
import com.fenvevo.merchant.reader.controllers.UsbDiscoveryController;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.helpers.EndpointResolver;
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.helpers.TransactionStatusScreenFeatureFlag;
import com.fenvevo.merchant.reader.helpers.TransactionStatusScreenMigrationHelper;
import com.fenvevo.merchant.reader.helpers.TransactionSuccessScreenFactory;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.LoginViewModel;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.AppAuthRequestConfigProvider;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.ReaderMfaPreferenceStorage;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginViewModel;
import com.fenvevo.merchant.reader.jsonRpcUtilities.jsonEnvelope_MembersInjector;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction_MembersInjector;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_Factory;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_MembersInjector;
import com.fenvevo.merchant.reader.presenter.ReceiptPresenter;
import com.fenvevo.merchant.reader.tracking.ReaderCheckoutTracking;
import com.fenvevo.merchant.reader.tracking.ReaderFirmwareUpdateTracking;
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity;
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
import com.fenvevo.print.contract.ReceiptPrintingHelperApi;
import com.fenvevo.print.contract.helper.FailureReasonStringMapper;
import com.fenvevo.txresult.api.TxResultApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Holds only the static factory() entry. The private constructor keeps the class from being
 * instantiated, so factory() is the only way in.
 */
public final class DaggerReaderAppSingletonComponent {
  private DaggerReaderAppSingletonComponent() {
  }

  /**
   * Returns a new Factory on each call. Each component it creates owns its own cached
   * ReaderMfaPreferenceStorage and EndpointResolver, so two components never share those two
   * objects.
   */
  public static ReaderAppSingletonComponent.Factory factory() {
    return new Factory();
  }

  /**
   * Has no state, so one instance can create any number of independent components. The private
   * constructor leaves factory() as its only source.
   */
  public static final class Factory implements ReaderAppSingletonComponent.Factory {
    private Factory() {
    }

    /**
     * Checks both arguments before anything is built. A null context or entry point therefore
     * fails right here with NullPointerException, instead of later inside a builder or inject
     * call.
     */
    @Override
    public ReaderAppSingletonComponent create(Context context, ReaderEntryPoint readerEntryPoint) {
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(readerEntryPoint);
      // The constructor takes the entry point first and the context second, which is the reverse
      // of this method's parameter order.
      return new ReaderAppSingletonComponentImpl(readerEntryPoint, context);
    }
  }

  /**
   * Implements every ReaderAppSingletonComponent member. Its only lasting state is the entry point
   * and two memoizing providers, so all other objects it hands out are built on demand from those
   * three fields.
   */
  public static final class ReaderAppSingletonComponentImpl implements ReaderAppSingletonComponent {
    /**
     * Self reference passed to each SwitchingProvider, so that the providers can call this
     * component's private builder methods and read readerEntryPoint. It is the same object as
     * this.
     */
    private final ReaderAppSingletonComponentImpl readerAppSingletonComponentImpl = this;

    /**
     * Set once in initialize. It wraps SwitchingProvider id 0 in SingleCheck, which caches the
     * first result without locking. Later calls from appAuthRequestConfigProvider reuse that
     * result, but concurrent first calls could each construct one.
     */
    private Provider<ReaderMfaPreferenceStorage> readerMfaPreferenceStorageProvider;

    /**
     * Set once in initialize. It wraps SwitchingProvider id 1 in DoubleCheck, which synchronizes
     * the first creation, so each component holds exactly one EndpointResolver. Every NetworkUtils
     * built by networkUtils() receives that same resolver.
     */
    private Provider<EndpointResolver> endpointResolverProvider;

    /**
     * Source of almost every external dependency. Each accessor is called again at every use
     * rather than stored, so an injected value is whatever the entry point returns at that moment,
     * and a null from it throws NullPointerException at that use.
     */
    private final ReaderEntryPoint readerEntryPoint;

    /**
     * Stores the entry point first and then builds the two cached providers. Neither provider
     * reads the entry point until its first get, so no entry-point accessor runs during
     * construction.
     */
    private ReaderAppSingletonComponentImpl(ReaderEntryPoint readerEntryPointParam,
        Context contextParam) {
      this.readerEntryPoint = readerEntryPointParam;
      // Must run before any builder that calls readerMfaPreferenceStorageProvider or
      // endpointResolverProvider. Until it runs both fields are null, and networkUtils() or
      // appAuthRequestConfigProvider() would throw NullPointerException.
      initialize(readerEntryPointParam, contextParam);

    }

    /**
     * Combines context, device information and config from the entry point with new LocaleUtils
     * and UriWrapper objects and the component-wide ReaderMfaPreferenceStorage.
     * loginViewModelFactory and sSOLoginViewModelFactory each call this method, so each gets a
     * separate config provider, but both are backed by one storage object.
     */
    private AppAuthRequestConfigProvider appAuthRequestConfigProvider() {
      return new AppAuthRequestConfigProvider(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.deviceInformation()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), new LocaleUtils(), readerMfaPreferenceStorageProvider.get(), new UriWrapper());
    }

    /**
     * Builds a new factory for every AutoReceiptSettingsActivity injection from three entry-point
     * values: analytics, identity model and the event bus.
     */
    private AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory autoReceiptsViewModelFactory(
        ) {
      return new AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory(Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
    }

    /**
     * Not cached: every call returns a new BluetoothHelper over the entry point's context and
     * config. The presenter, tile helper, setup activity, toggle use case and several fragments
     * each receive their own instance, so state kept inside one helper is never seen by another.
     */
    private BluetoothHelper bluetoothHelper() {
      return new BluetoothHelper(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * Builds two NetworkUtils objects: one passed directly and one inside the new
     * FirmwareDownloadController. Both hold the single cached EndpointResolver and the entry
     * point's OkHttpClient. The firmware-update tracking object is also built fresh, so every call
     * yields a fully separate controller.
     */
    private CardReaderFirmwareUpdateController cardReaderFirmwareUpdateController() {
      return new CardReaderFirmwareUpdateController(Preconditions.checkNotNullFromComponent(readerEntryPoint.readerQualityIndicatorEventHandler()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()), networkUtils(), firmwareDownloadController(), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), readerFirmwareUpdateTracking(), Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()));
    }

    /**
     * The tile mapper and the toggle header mapper each build their own CardReaderTileHelper, and
     * a third helper is passed directly. The factory therefore receives three tile helpers, each
     * with its own BluetoothHelper and firmware update controller.
     * GetNextTroubleshootingStepUseCase is created with no arguments.
     */
    private CardReaderPageViewModel.CardReaderPageViewModelFactory cardReaderPageViewModelFactory(
        ) {
      return new CardReaderPageViewModel.CardReaderPageViewModelFactory(Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()), cardReaderTileMapper(), merchantActivationCodeMapper(), toggleHeaderMapper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()), cardReaderTileHelper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), new GetNextTroubleshootingStepUseCase());
    }

    /**
     * Creates the presenter through CardReaderPresenter_Factory.newInstance with constructor
     * arguments, then runs injectCardReaderPresenter on the result to set its fields. The field
     * pass calls the uncached builders again, so the BluetoothHelper, firmware controller,
     * checkout tracking, USB discovery controller and solo USB identifier given as fields are
     * different objects from the constructor ones.
     */
    private CardReaderPresenter cardReaderPresenter() {
      return injectCardReaderPresenter(CardReaderPresenter_Factory.newInstance(bluetoothHelper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderBtSmartDiscoveryController()), Preconditions.checkNotNullFromComponent(readerEntryPoint.emvCardReaderController()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderPaymentFlowController()), Preconditions.checkNotNullFromComponent(readerEntryPoint.paymentController()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()), cardReaderFirmwareUpdateController(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()), Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderMetricsHelper()), readerCheckoutTracking(), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.tipOnCardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerQualityIndicatorEventHandler()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), usbDiscoveryController(), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()), new GetNextTroubleshootingStepUseCase(), soloUsbIdentifier()));
    }

    /**
     * Each call builds a new BluetoothHelper and a new CardReaderFirmwareUpdateController, which
     * brings two more NetworkUtils. It also builds a marketing-name use case from the identity
     * model and a no-argument page-icon use case.
     */
    private CardReaderTileHelper cardReaderTileHelper() {
      return new CardReaderTileHelper(Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()), bluetoothHelper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), cardReaderFirmwareUpdateController(), new GetCardReaderPageIconUseCase(), getReaderMarketingNameUseCase());
    }

    /**
     * Builds its own CardReaderTileHelper rather than sharing one, so the mapper and any other
     * tile consumer hold different helper instances.
     */
    private CardReaderTileMapper cardReaderTileMapper() {
      return new CardReaderTileMapper(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), cardReaderTileHelper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Pairs the entry point's shared preferences with a new FeatureFlagProvider. Only
     * featureUtils() calls this method.
     */
    private FeatureFlagPreferenceManager featureFlagPreferenceManager() {
      return new FeatureFlagPreferenceManager(Preconditions.checkNotNullFromComponent(readerEntryPoint.sharedPreferences()), featureFlagProvider());
    }

    /**
     * A new provider over the entry point's ConfigProvider on each call; it has no other input.
     */
    private FeatureFlagProvider featureFlagProvider() {
      return new FeatureFlagProvider(Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * Built only for CardReaderPageActivity, from the reader configuration model and the RPC
     * reader manager.
     */
    private FeatureSettingsUpdateHandler featureSettingsUpdateHandler() {
      return new FeatureSettingsUpdateHandler(Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()));
    }

    /**
     * Ends up holding two separate FeatureFlagProvider instances: one inside the preference
     * manager and one passed directly. Both are built over the same ConfigProvider accessor.
     */
    private FeatureUtils featureUtils() {
      return new FeatureUtils(featureFlagPreferenceManager(), featureFlagProvider());
    }

    /**
     * Gets its own NetworkUtils, which shares the component's single EndpointResolver with every
     * other NetworkUtils.
     */
    private FirmwareDownloadController firmwareDownloadController() {
      return new FirmwareDownloadController(networkUtils());
    }

    /**
     * Used only by CardReaderSetupActivity. It is built from the card reader helper and remote
     * config.
     */
    private FirmwareUpdateUtil firmwareUpdateUtil() {
      return new FirmwareUpdateUtil(Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()));
    }

    /**
     * Depends only on the identity model. Three troubleshooting fragments each get a new instance
     * at injection.
     */
    private GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase() {
      return new GetBaseSupportUrlByCountryUseCase(Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
    }

    /**
     * Each call builds its own SoloUsbIdentifier, and so its own FeatureUtils chain.
     * CardReaderPageActivity, PaymentSettingsFragment and ReadCardFragment each receive a separate
     * instance.
     */
    private GetCardReaderSetupActivityIntentUseCase getCardReaderSetupActivityIntentUseCase() {
      return new GetCardReaderSetupActivityIntentUseCase(soloUsbIdentifier(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Used only by BtConnectionFailureFragment. It reads the ConfigProvider.
     */
    private GetMobileDeviceTypeUseCase getMobileDeviceTypeUseCase() {
      return new GetMobileDeviceTypeUseCase(Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * Built from the identity model. Each troubleshooting fragment and each CardReaderTileHelper
     * receives its own instance.
     */
    private GetReaderMarketingNameUseCase getReaderMarketingNameUseCase() {
      return new GetReaderMarketingNameUseCase(Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
    }

    /**
     * Used only by ReaderSelectionFragment. It reads the identity model.
     */
    private GetTroubleshootedReaderArrayByCountryUseCase getTroubleshootedReaderArrayByCountryUseCase(
        ) {
      return new GetTroubleshootedReaderArrayByCountryUseCase(Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
    }

    /**
     * The fourth argument brings a chain with it: registerSsoFeatureFlag builds
     * registerRemoteConfig, which reads context, config, remote config and Gson. LoginActivity,
     * TxFailedFragment and logoutReaderUtils each trigger this whole chain.
     */
    private IdentityAuthLoginToggle identityAuthLoginToggle() {
      return new IdentityAuthLoginToggle(Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()), registerSsoFeatureFlag());
    }

    /**
     * The ids 0 and 1 must match the cases in SwitchingProvider.get. Because that method returns
     * through an unchecked cast, a mismatched id would surface as a ClassCastException where the
     * value is used, or as an AssertionError for an unknown id.
     */
    private void initialize(final ReaderEntryPoint readerEntryPointParam,
        final Context contextParam) {
      // SingleCheck: the storage object is built on the first get and reused after that.
      this.readerMfaPreferenceStorageProvider = SingleCheck.provider(new SwitchingProvider<ReaderMfaPreferenceStorage>(readerAppSingletonComponentImpl, 0));
      // DoubleCheck: the first get is synchronized, so every NetworkUtils in this component sees
      // the same EndpointResolver.
      this.endpointResolverProvider = DoubleCheck.provider(new SwitchingProvider<EndpointResolver>(readerAppSingletonComponentImpl, 1));
    }

    /**
     * The fragment is passed to CardReaderPaymentFragment's injector, so the affiliate, config and
     * event-bus fields declared for that type are set first. The fragment's own event-bus field is
     * then set from the same entry-point accessor, so the bus is written through two injectors.
     */
    private ApplicationSelectionFragment injectApplicationSelectionFragment(
        ApplicationSelectionFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      ApplicationSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The only field set is the view model factory, and a new factory is built on each injection.
     */
    private AutoReceiptSettingsActivity injectAutoReceiptSettingsActivity(
        AutoReceiptSettingsActivity instance) {
      AutoReceiptSettingsActivity_MembersInjector.injectViewModelFactory(instance, autoReceiptsViewModelFactory());
      return instance;
    }

    /**
     * webUtil() builds a new WebUtil, UrlUtils and OSUtils chain for each injection. The
     * reset-instructions UI model use case takes no arguments and is created directly.
     */
    private BluetoothResetInstructionsFragment injectBluetoothResetInstructionsFragment(
        BluetoothResetInstructionsFragment instance) {
      BluetoothResetInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BluetoothResetInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      BluetoothResetInstructionsFragment_MembersInjector.injectGetBluetoothResetInstructionsUiModelUseCase(instance, new GetBluetoothResetInstructionsUiModelUseCase());
      BluetoothResetInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      BluetoothResetInstructionsFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      return instance;
    }

    /**
     * Same setup as the reset-instructions fragment, but without the marketing-name use case.
     */
    private BluetoothSetupInstructionsFragment injectBluetoothSetupInstructionsFragment(
        BluetoothSetupInstructionsFragment instance) {
      BluetoothSetupInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BluetoothSetupInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      BluetoothSetupInstructionsFragment_MembersInjector.injectGetBluetoothSetupInstructionsUiModelUseCase(instance, new GetBluetoothSetupInstructionsUiModelUseCase());
      BluetoothSetupInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      return instance;
    }

    /**
     * Receives six members. Four are built here for each injection: the web utility chain, the
     * support-URL use case, the marketing-name use case and the device-type use case. The other
     * two, config and a no-argument UI model use case, are read or created directly.
     */
    private BtConnectionFailureFragment injectBtConnectionFailureFragment(
        BtConnectionFailureFragment instance) {
      BtConnectionFailureFragment_MembersInjector.injectWebUtil(instance, webUtil());
      BtConnectionFailureFragment_MembersInjector.injectConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      BtConnectionFailureFragment_MembersInjector.injectGetBtConnectionFailureUiModelUseCase(instance, new GetBtConnectionFailureUiModelUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      BtConnectionFailureFragment_MembersInjector.injectGetMobileDeviceTypeUseCase(instance, getMobileDeviceTypeUseCase());
      return instance;
    }

    /**
     * The fragment passes through BtTroubleshootingFragment's injector first, so preferences, the
     * troubleshooting presenter and observability are set before its own configuration model and
     * ReaderOSUtils.
     */
    private BtResetHomeFragment injectBtResetHomeFragment(BtResetHomeFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      BtResetHomeFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      BtResetHomeFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * toggleBluetoothUseCase() and the direct bluetoothHelper() call each construct a
     * BluetoothHelper. The use case and the fragment therefore hold two different helpers.
     */
    private BtResetOptionFragment injectBtResetOptionFragment(BtResetOptionFragment instance) {
      BtResetOptionFragment_MembersInjector.injectGetBtResetOptionUiModelUseCase(instance, new GetBtResetOptionUiModelUseCase());
      BtResetOptionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      BtResetOptionFragment_MembersInjector.injectToggleBluetoothUseCase(instance, toggleBluetoothUseCase());
      BtResetOptionFragment_MembersInjector.injectBluetoothHelper(instance, bluetoothHelper());
      BtResetOptionFragment_MembersInjector.injectBluetoothStateChangeHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.bluetoothStateChangeHelper()));
      return instance;
    }

    /**
     * Both fields come straight from the entry point; nothing is built here.
     */
    private BtTroubleshootingActivity injectBtTroubleshootingActivity(
        BtTroubleshootingActivity instance) {
      BtTroubleshootingActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      BtTroubleshootingActivity_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * Sets the three fields that BtResetHomeFragment and PinPlusBtToggleFragment also receive
     * through this same injector before their own fields.
     */
    private BtTroubleshootingFragment injectBtTroubleshootingFragment(
        BtTroubleshootingFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      return instance;
    }

    /**
     * The view model factory is the costly step: it builds three CardReaderTileHelpers and their
     * firmware controllers, as traced in cardReaderPageViewModelFactory. Everything else is an
     * entry-point value or a small helper.
     */
    private CardReaderPageActivity injectCardReaderPageActivity(CardReaderPageActivity instance) {
      CardReaderPageActivity_MembersInjector.injectReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      CardReaderPageActivity_MembersInjector.injectViewModelFactory(instance, cardReaderPageViewModelFactory());
      CardReaderPageActivity_MembersInjector.injectFeatureSettingsHandler(instance, featureSettingsUpdateHandler());
      CardReaderPageActivity_MembersInjector.injectGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      CardReaderPageActivity_MembersInjector.injectPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      CardReaderPageActivity_MembersInjector.injectEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The TxResultApi is read from the entry point three times: once here, once for the migration
     * helper and once inside its TransactionSuccessScreenFactory. Each read is a separate accessor
     * call, so all three are the same object only if the entry point returns the same object each
     * time.
     */
    private CardReaderPaymentAPIDrivenPageActivity injectCardReaderPaymentAPIDrivenPageActivity(
        CardReaderPaymentAPIDrivenPageActivity instance) {
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMCardReaderPaymentFlowController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderPaymentFlowController()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMIdentityModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMRpcReaderManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTipOnCardReaderHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.tipOnCardReaderHelper()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTransactionStatusScreenMigrationHelper(instance, transactionStatusScreenMigrationHelper());
      CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTxResultApi(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.txResultApi()));
      return instance;
    }

    /**
     * Sets the three fields that the six subtypes handled below also receive first:
     * ApplicationSelection, ListSelection, ReadCard, Signature, TxFailed and TxSuccess.
     */
    private CardReaderPaymentFragment injectCardReaderPaymentFragment(
        CardReaderPaymentFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * Runs after construction in cardReaderPresenter(), so it overwrites the fields with values
     * gathered a second time. Entry-point values are read again from their accessors, and uncached
     * helpers are newly built.
     */
    private CardReaderPresenter injectCardReaderPresenter(CardReaderPresenter instance) {
      CardReaderPresenter_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      CardReaderPresenter_MembersInjector.injectMCardReaderBTSmartDiscoveryController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderBtSmartDiscoveryController()));
      CardReaderPresenter_MembersInjector.injectMEmvCardReaderController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.emvCardReaderController()));
      CardReaderPresenter_MembersInjector.injectMCardReaderPaymentFlowController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderPaymentFlowController()));
      CardReaderPresenter_MembersInjector.injectMPaymentController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.paymentController()));
      CardReaderPresenter_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      // A fresh controller, distinct from the one given to the constructor, so it brings its own
      // two NetworkUtils.
      CardReaderPresenter_MembersInjector.injectMCardReaderFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
      CardReaderPresenter_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      CardReaderPresenter_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      CardReaderPresenter_MembersInjector.injectMRemoteConfig(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()));
      CardReaderPresenter_MembersInjector.injectMAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      CardReaderPresenter_MembersInjector.injectMCardReaderMetricsHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderMetricsHelper()));
      CardReaderPresenter_MembersInjector.injectMReaderCheckoutTracking(instance, readerCheckoutTracking());
      CardReaderPresenter_MembersInjector.injectMCardReaderHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()));
      CardReaderPresenter_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      CardReaderPresenter_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPresenter_MembersInjector.injectMTipOnCardReaderHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.tipOnCardReaderHelper()));
      CardReaderPresenter_MembersInjector.injectMReaderQualityIndicatorEventHandler(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerQualityIndicatorEventHandler()));
      CardReaderPresenter_MembersInjector.injectMIdentityModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
      CardReaderPresenter_MembersInjector.injectMUsbDiscoveryController(instance, usbDiscoveryController());
      CardReaderPresenter_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
      CardReaderPresenter_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The firmware update controller is injected into the field named for PinPlus firmware
     * updates. firmwareUpdateUtil() is built here from the card reader helper and remote config.
     */
    private CardReaderSetupActivity injectCardReaderSetupActivity(CardReaderSetupActivity instance) {
      CardReaderSetupActivity_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      CardReaderSetupActivity_MembersInjector.injectMBluetoothStateChangeHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.bluetoothStateChangeHelper()));
      CardReaderSetupActivity_MembersInjector.injectMSetupController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderSetupController()));
      CardReaderSetupActivity_MembersInjector.injectMPinPlusFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
      CardReaderSetupActivity_MembersInjector.injectMAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      CardReaderSetupActivity_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      CardReaderSetupActivity_MembersInjector.injectMCardReaderMetricsHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderMetricsHelper()));
      CardReaderSetupActivity_MembersInjector.injectMCardReaderHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()));
      CardReaderSetupActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      CardReaderSetupActivity_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderSetupActivity_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderSetupActivity_MembersInjector.injectMPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      CardReaderSetupActivity_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
      CardReaderSetupActivity_MembersInjector.injectMReaderOSUtils(instance, readerOSUtils());
      CardReaderSetupActivity_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      CardReaderSetupActivity_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      CardReaderSetupActivity_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      CardReaderSetupActivity_MembersInjector.injectMFirmwareUpdateUtil(instance, firmwareUpdateUtil());
      return instance;
    }

    /**
     * The base CardReaderPaymentFragment fields come first, then observability, location and a
     * second write of the event bus through this fragment's own injector.
     */
    private ListSelectionFragment injectListSelectionFragment(ListSelectionFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      ListSelectionFragment_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      ListSelectionFragment_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      ListSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * loginViewModelFactory() builds an AppAuthRequestConfigProvider over the shared MFA storage,
     * while identityAuthLoginToggle() and urlUtils() build their own chains. All other members are
     * direct entry-point reads, each checked for null as it is passed.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      LoginActivity_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      LoginActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      LoginActivity_MembersInjector.injectMAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      LoginActivity_MembersInjector.injectMOptimizelyAnalytics(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.optimizelyAnalytics()));
      LoginActivity_MembersInjector.injectMIdentityObservabilityLogger(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityObservabilityLogger()));
      LoginActivity_MembersInjector.injectMIdentityPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityPreferencesManager()));
      LoginActivity_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      LoginActivity_MembersInjector.injectMIdentityModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
      LoginActivity_MembersInjector.injectMRemoteConfiguration(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()));
      LoginActivity_MembersInjector.injectMPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      LoginActivity_MembersInjector.injectMUrlUtils(instance, urlUtils());
      LoginActivity_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
      LoginActivity_MembersInjector.injectMAuthRequestProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.authRequestProvider()));
      LoginActivity_MembersInjector.injectMLoginFlowTracker(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.loginFlowTracker()));
      LoginActivity_MembersInjector.injectMRegisterSerialNumberTracking(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.registerSerialNumberTracking()));
      LoginActivity_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      LoginActivity_MembersInjector.injectMCancelConsentUnauthenticatedUseCase(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cancelConsentUnauthenticatedUseCase()));
      LoginActivity_MembersInjector.injectMRpcReaderManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()));
      LoginActivity_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      LoginActivity_MembersInjector.injectMLoginIntentProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.loginIntentProvider()));
      LoginActivity_MembersInjector.injectMLoginViewModelFactory(instance, loginViewModelFactory());
      LoginActivity_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      LoginActivity_MembersInjector.injectMEnvironmentHandler(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.environmentHandler()));
      LoginActivity_MembersInjector.injectMDeviceInfo(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.deviceInformation()));
      return instance;
    }

    /**
     * Only the image loader is injected; it is read from the entry point on each injection.
     */
    private PaymentSettingAdapter injectPaymentSettingAdapter(PaymentSettingAdapter instance) {
      PaymentSettingAdapter_MembersInjector.injectMImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      return instance;
    }

    /**
     * The setup-intent use case is the only member built here; it comes with its own
     * SoloUsbIdentifier and FeatureUtils chain.
     */
    private PaymentSettingsFragment injectPaymentSettingsFragment(PaymentSettingsFragment instance) {
      PaymentSettingsFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      PaymentSettingsFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      PaymentSettingsFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      PaymentSettingsFragment_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      PaymentSettingsFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      PaymentSettingsFragment_MembersInjector.injectMRpcReaderManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()));
      return instance;
    }

    /**
     * The only field is the event bus. PinPlusSelectBtSmartDiscoveryFragment goes through the same
     * injector before its own setup controller is set.
     */
    private PinPlusBluetoothDiscoveryFragment injectPinPlusBluetoothDiscoveryFragment(
        PinPlusBluetoothDiscoveryFragment instance) {
      PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * Sets the configuration model, the preferences and a new ReaderOSUtils built from that same
     * configuration model.
     */
    private PinPlusBtMoreHelpFragment injectPinPlusBtMoreHelpFragment(
        PinPlusBtMoreHelpFragment instance) {
      PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      PinPlusBtMoreHelpFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * The BtTroubleshootingFragment fields are set first, then a new BluetoothHelper, the
     * Bluetooth state helper and the configuration model.
     */
    private PinPlusBtToggleFragment injectPinPlusBtToggleFragment(PinPlusBtToggleFragment instance) {
      BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      PinPlusBtToggleFragment_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
      PinPlusBtToggleFragment_MembersInjector.injectMBluetoothStateChangeHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.bluetoothStateChangeHelper()));
      PinPlusBtToggleFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      return instance;
    }

    /**
     * ReaderOSUtils is built fresh from the reader configuration model, which is also injected
     * directly.
     */
    private PinPlusErrorFragment injectPinPlusErrorFragment(PinPlusErrorFragment instance) {
      PinPlusErrorFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      PinPlusErrorFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
      return instance;
    }

    /**
     * The only field is the reader preferences manager from the entry point.
     */
    private PinPlusFirmwareUploadFailedFragment injectPinPlusFirmwareUploadFailedFragment(
        PinPlusFirmwareUploadFailedFragment instance) {
      PinPlusFirmwareUploadFailedFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      return instance;
    }

    /**
     * Preferences and the event bus, both read straight from the entry point.
     */
    private PinPlusFirmwareUploadOngoingFragment injectPinPlusFirmwareUploadOngoingFragment(
        PinPlusFirmwareUploadOngoingFragment instance) {
      PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * Observability and the event bus, both read straight from the entry point.
     */
    private PinPlusOverlayPageFragment injectPinPlusOverlayPageFragment(PinPlusOverlayPageFragment instance) {
      PinPlusOverlayPageFragment_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      PinPlusOverlayPageFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The PinPlusBluetoothDiscoveryFragment event-bus field is set first, then the card reader
     * setup controller.
     */
    private PinPlusSelectBtSmartDiscoveryFragment injectPinPlusSelectBtSmartDiscoveryFragment(
        PinPlusSelectBtSmartDiscoveryFragment instance) {
      PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      PinPlusSelectBtSmartDiscoveryFragment_MembersInjector.injectMSetupController(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderSetupController()));
      return instance;
    }

    /**
     * The most expensive injection here, because cardReaderPresenter() builds and field-injects a
     * whole presenter for each fragment. The affiliate model and event bus are written through
     * both the base injector and the fragment's own injector.
     */
    private ReadCardFragment injectReadCardFragment(ReadCardFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      ReadCardFragment_MembersInjector.injectMImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      ReadCardFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      ReadCardFragment_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
      ReadCardFragment_MembersInjector.injectMReaderPreferencesManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
      ReadCardFragment_MembersInjector.injectMCardReaderHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()));
      ReadCardFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
      ReadCardFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.btTroubleshootingPresenter()));
      ReadCardFragment_MembersInjector.injectMPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      ReadCardFragment_MembersInjector.injectMCardReaderPresenter(instance, cardReaderPresenter());
      ReadCardFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The setter receives a LogoutReaderUtils instance built at injection time, not a provider;
     * building it also creates a new identity login toggle chain.
     */
    private ReaderModuleCoreState injectReaderModuleCoreState(ReaderModuleCoreState instance) {
      ReaderModuleCoreState_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      ReaderModuleCoreState_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      ReaderModuleCoreState_MembersInjector.injectMLogoutReaderUtilsProvider(instance, logoutReaderUtils());
      ReaderModuleCoreState_MembersInjector.injectMEnvironmentHandler(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.environmentHandler()));
      return instance;
    }

    /**
     * The UI model use case takes no arguments, and the marketing-name use case reads the identity
     * model.
     */
    private ReaderNotFoundFragment injectReaderNotFoundFragment(ReaderNotFoundFragment instance) {
      ReaderNotFoundFragment_MembersInjector.injectGetReaderNotFoundUiModelUseCase(instance, new GetReaderNotFoundUiModelUseCase());
      ReaderNotFoundFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      return instance;
    }

    /**
     * Two of the three use cases read the identity model; the icon use case takes no arguments.
     */
    private ReaderSelectionFragment injectReaderSelectionFragment(ReaderSelectionFragment instance) {
      ReaderSelectionFragment_MembersInjector.injectGetReaderSelectionIconUseCase(instance, new GetReaderSelectionIconUseCase());
      ReaderSelectionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
      ReaderSelectionFragment_MembersInjector.injectGetTroubleshootedReaderArrayByCountryUseCase(instance, getTroubleshootedReaderArrayByCountryUseCase());
      return instance;
    }

    /**
     * sSOLoginViewModelFactory() builds a factory with its own AppAuthRequestConfigProvider, which
     * shares the component's MFA storage with the one LoginActivity receives.
     */
    private SSOLoginActivity injectSSOLoginActivity(SSOLoginActivity instance) {
      SSOLoginActivity_MembersInjector.injectLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      SSOLoginActivity_MembersInjector.injectPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      SSOLoginActivity_MembersInjector.injectViewModelFactory(instance, sSOLoginViewModelFactory());
      SSOLoginActivity_MembersInjector.injectLoginIntentProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.loginIntentProvider()));
      SSOLoginActivity_MembersInjector.injectReaderAffiliateHelper(instance, readerAffiliateHelper());
      SSOLoginActivity_MembersInjector.injectEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      SSOLoginActivity_MembersInjector.injectAuthRequestProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.authRequestProvider()));
      return instance;
    }

    /**
     * The base fields are set first; the fragment's own injector then sets the reader core
     * manager, image loader, configuration model and a second write of the event bus.
     */
    private SignatureFragment injectSignatureFragment(SignatureFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      SignatureFragment_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      SignatureFragment_MembersInjector.injectMImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      SignatureFragment_MembersInjector.injectMReaderConfigurationModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
      SignatureFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * Analytics and the event bus, both read directly from the entry point.
     */
    private StopAutoReceiptsNotificationModal injectStopAutoReceiptsNotificationModal(
        StopAutoReceiptsNotificationModal instance) {
      StopAutoReceiptsNotificationModal_MembersInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      StopAutoReceiptsNotificationModal_MembersInjector.injectEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      return instance;
    }

    /**
     * The scanner receives the Bluetooth state helper, observability and analytics, all read from
     * the entry point.
     */
    private SumUpBtSmartScanner injectSumUpBtSmartScanner(SumUpBtSmartScanner instance) {
      SumUpBtSmartScanner_MembersInjector.injectMBluetoothStateChangeHelper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.bluetoothStateChangeHelper()));
      SumUpBtSmartScanner_MembersInjector.injectMObservabilityAdapter(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()));
      SumUpBtSmartScanner_MembersInjector.injectMAnalyticsTracker(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      return instance;
    }

    /**
     * A new ReceiptPresenter is built for each injection from nine entry-point values. The
     * affiliate model, config and event bus are written through both the base injector and the
     * fragment's own, and a new identity login toggle chain is built.
     */
    private TxFailedFragment injectTxFailedFragment(TxFailedFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      TxFailedFragment_MembersInjector.injectMImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      TxFailedFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      TxFailedFragment_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
      TxFailedFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      TxFailedFragment_MembersInjector.injectMLoginIntentProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.loginIntentProvider()));
      TxFailedFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      TxFailedFragment_MembersInjector.injectMReceiptPresenter(instance, receiptPresenter());
      TxFailedFragment_MembersInjector.injectMPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      return instance;
    }

    /**
     * Unlike TxFailedFragment, this fragment also receives a CoroutinesDispatcherProvider, created
     * with no arguments. Its receipt presenter is a new, separate instance as well.
     */
    private TxSuccessFragment injectTxSuccessFragment(TxSuccessFragment instance) {
      CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      TxSuccessFragment_MembersInjector.injectImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      TxSuccessFragment_MembersInjector.injectAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      TxSuccessFragment_MembersInjector.injectPermissionUtils(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils()));
      TxSuccessFragment_MembersInjector.injectAnalytics(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()));
      TxSuccessFragment_MembersInjector.injectConfigProvider(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
      TxSuccessFragment_MembersInjector.injectEventBusWrapper(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()));
      TxSuccessFragment_MembersInjector.injectReceiptPresenter(instance, receiptPresenter());
      TxSuccessFragment_MembersInjector.injectCoroutinesDispatcherProvider(instance, new CoroutinesDispatcherProvider());
      return instance;
    }

    /**
     * The only field is the image loader, read from the entry point.
     */
    private ListSelectionAdapter.ViewHolder injectViewHolder(ListSelectionAdapter.ViewHolder instance) {
      ListSelectionAdapter_ViewHolder_MembersInjector.injectMImageLoader(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.imageLoader()));
      return instance;
    }

    /**
     * The rpcAction goes through jsonEnvelope's injector first, which sets identity, affiliate and
     * reader core manager, and then its own injector, which adds location and environment
     * handling.
     */
    private rpcAction injectrpcAction(rpcAction instance) {
      jsonEnvelope_MembersInjector.injectMIdentityModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()));
      jsonEnvelope_MembersInjector.injectMAffiliateModel(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
      jsonEnvelope_MembersInjector.injectMReaderCoreManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
      rpcAction_MembersInjector.injectMLocationManager(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.locationManager()));
      rpcAction_MembersInjector.injectMEnvironmentHandler(instance, Preconditions.checkNotNullFromComponent(readerEntryPoint.environmentHandler()));
      return instance;
    }

    /**
     * Passes five values; appAuthRequestConfigProvider() is the only one built here and brings the
     * shared MFA storage with it.
     */
    private LoginViewModel.Factory loginViewModelFactory() {
      return new LoginViewModel.Factory(Preconditions.checkNotNullFromComponent(readerEntryPoint.firebaseWrapper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.optimizelyAnalytics()), appAuthRequestConfigProvider(), Preconditions.checkNotNullFromComponent(readerEntryPoint.authRequestProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityObservabilityLogger()));
    }

    /**
     * Apart from identityAuthLoginToggle(), which builds the register remote config chain, every
     * argument is a direct entry-point read.
     */
    private LogoutReaderUtils logoutReaderUtils() {
      return new LogoutReaderUtils(Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), identityAuthLoginToggle(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.authRequestProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()));
    }

    /**
     * Built for each call of cardReaderPageViewModelFactory from context and reader preferences.
     */
    private MerchantActivationCodeMapper merchantActivationCodeMapper() {
      return new MerchantActivationCodeMapper(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Its only caller is SwitchingProvider id 1, so within the DoubleCheck-cached resolver it is
     * built once per component.
     */
    private MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag() {
      return new MergedCheckoutFeatureFlag(Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * Every call makes a new NetworkUtils. The first call also creates the component's
     * EndpointResolver through DoubleCheck, and later calls reuse that resolver.
     */
    private NetworkUtils networkUtils() {
      return new NetworkUtils(endpointResolverProvider.get(), Preconditions.checkNotNullFromComponent(readerEntryPoint.okHttpClient()));
    }

    /**
     * Used only inside urlUtils(); it reads context and config.
     */
    private OSUtils oSUtils() {
      return new OSUtils(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * Called only when SwitchingProvider id 0 runs, which SingleCheck normally limits to one run
     * per component.
     */
    private PreferenceStorageBuilder preferenceStorageBuilder() {
      return new PreferenceStorageBuilder(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()));
    }

    /**
     * Built from config and the affiliate model for the API-driven payment page, LoginActivity,
     * ReadCardFragment and SSOLoginActivity, each getting its own instance.
     */
    private ReaderAffiliateHelper readerAffiliateHelper() {
      return new ReaderAffiliateHelper(Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()));
    }

    /**
     * Needs seven entry-point values; the presenter gets a new instance both in its constructor
     * and in its field pass.
     */
    private ReaderCheckoutTracking readerCheckoutTracking() {
      return new ReaderCheckoutTracking(Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Used only inside cardReaderFirmwareUpdateController(), so each firmware controller owns a
     * separate tracker.
     */
    private ReaderFirmwareUpdateTracking readerFirmwareUpdateTracking() {
      return new ReaderFirmwareUpdateTracking(Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cardReaderHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Depends only on the reader configuration model. Several fragments, the setup activity and
     * usbDiscoveryController() each get a new instance.
     */
    private ReaderOSUtils readerOSUtils() {
      return new ReaderOSUtils(Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
    }

    /**
     * Every collaborator arrives through the constructor, which is why inject(ReceiptPresenter)
     * has nothing to set. The TxSuccess and TxFailed fragments each receive a separate presenter.
     */
    private ReceiptPresenter receiptPresenter() {
      return new ReceiptPresenter(Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerObservabilityAdapter()), Preconditions.checkNotNullFromComponent(readerEntryPoint.autoReceiptFeatureFlag()), Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.receiptPrinterInterface()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()));
    }

    /**
     * Parses remote configuration using the Gson instance from the entry point; it is reached only
     * through registerSsoFeatureFlag().
     */
    private RegisterRemoteConfig registerRemoteConfig() {
      return new RegisterRemoteConfig(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()), Preconditions.checkNotNullFromComponent(readerEntryPoint.gson()));
    }

    /**
     * Wraps a newly built RegisterRemoteConfig; its only caller is identityAuthLoginToggle().
     */
    private RegisterSsoFeatureFlag registerSsoFeatureFlag() {
      return new RegisterSsoFeatureFlag(registerRemoteConfig());
    }

    /**
     * Takes eighteen entry-point values followed by one AppAuthRequestConfigProvider, which is
     * built last and shares the component's MFA preference storage.
     */
    private SSOLoginViewModel.Factory sSOLoginViewModelFactory() {
      return new SSOLoginViewModel.Factory(Preconditions.checkNotNullFromComponent(readerEntryPoint.analytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.optimizelyAnalytics()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityObservabilityLogger()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()), Preconditions.checkNotNullFromComponent(readerEntryPoint.loginFlowTracker()), Preconditions.checkNotNullFromComponent(readerEntryPoint.authRequestProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.cancelConsentUnauthenticatedUseCase()), Preconditions.checkNotNullFromComponent(readerEntryPoint.loginMigrationTrialHelper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.rpcReaderManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.firebaseWrapper()), Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.deviceInformation()), appAuthRequestConfigProvider());
    }

    /**
     * Each call builds FeatureUtils, which holds two FeatureFlagProviders and a
     * FeatureFlagPreferenceManager. Callers never share an identifier.
     */
    private SoloUsbIdentifier soloUsbIdentifier() {
      return new SoloUsbIdentifier(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.usbManager()), featureUtils());
    }

    /**
     * The use case wraps its own BluetoothHelper, separate from any helper injected next to it.
     */
    private ToggleBluetoothUseCase toggleBluetoothUseCase() {
      return new ToggleBluetoothUseCase(bluetoothHelper());
    }

    /**
     * Builds another CardReaderTileHelper, one of the three that cardReaderPageViewModelFactory
     * ends up creating.
     */
    private ToggleHeaderMapper toggleHeaderMapper() {
      return new ToggleHeaderMapper(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), cardReaderTileHelper(), Preconditions.checkNotNullFromComponent(readerEntryPoint.readerConfigurationModel()));
    }

    /**
     * Reads remote config, user details, config and Gson, and builds its own FeatureUtils chain.
     */
    private TransactionStatusScreenFeatureFlag transactionStatusScreenFeatureFlag() {
      return new TransactionStatusScreenFeatureFlag(Preconditions.checkNotNullFromComponent(readerEntryPoint.remoteConfig()), featureUtils(), Preconditions.checkNotNullFromComponent(readerEntryPoint.gson()), Preconditions.checkNotNullFromComponent(readerEntryPoint.userDetailProvider()), Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider()));
    }

    /**
     * The success-screen factory built here reads TxResultApi again on its own, as noted for the
     * payment page.
     */
    private TransactionStatusScreenMigrationHelper transactionStatusScreenMigrationHelper() {
      return new TransactionStatusScreenMigrationHelper(Preconditions.checkNotNullFromComponent(readerEntryPoint.txResultApi()), transactionStatusScreenFeatureFlag(), transactionSuccessScreenFactory());
    }

    /**
     * The only input is the TxResultApi from the entry point.
     */
    private TransactionSuccessScreenFactory transactionSuccessScreenFactory() {
      return new TransactionSuccessScreenFactory(Preconditions.checkNotNullFromComponent(readerEntryPoint.txResultApi()));
    }

    /**
     * Wraps a new OSUtils built from context and config; webUtil() and LoginActivity each trigger
     * this separately.
     */
    private UrlUtils urlUtils() {
      return new UrlUtils(oSUtils());
    }

    /**
     * Builds its own ReaderOSUtils and SoloUsbIdentifier, and takes a new
     * CoroutinesDispatcherProvider. The presenter gets two such controllers, one through its
     * constructor and one in its field pass.
     */
    private UsbDiscoveryController usbDiscoveryController() {
      return new UsbDiscoveryController(Preconditions.checkNotNullFromComponent(readerEntryPoint.context()), Preconditions.checkNotNullFromComponent(readerEntryPoint.usbManager()), Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider()), readerOSUtils(), soloUsbIdentifier(), Preconditions.checkNotNullFromComponent(readerEntryPoint.checkUsbPermissions()), new CoroutinesDispatcherProvider());
    }

    /**
     * Every troubleshooting-instructions fragment gets a new WebUtil, UrlUtils and OSUtils chain
     * through this method.
     */
    private WebUtil webUtil() {
      return new WebUtil(urlUtils());
    }

    @Override
    public void inject(PinPlusFirmwareUploadOngoingFragment pinPlusFirmwareUploadOngoingFragment) {
      injectPinPlusFirmwareUploadOngoingFragment(pinPlusFirmwareUploadOngoingFragment);
    }

    /**
     * The presenter's collaborators come only through its constructor in receiptPresenter(), so
     * calling this has no effect on the argument.
     */
    @Override
    public void inject(ReceiptPresenter receiptPresenter) {
      // This class has no dependencies.
    }

    @Override
    public void inject(ListSelectionAdapter listSelectionAdapter) {
      // This class has no dependencies.
    }

    /**
     * Routes to the helper that builds and field-injects a new CardReaderPresenter for this
     * fragment.
     */
    @Override
    public void inject(ReadCardFragment readCardFragment) {
      injectReadCardFragment(readCardFragment);
    }

    @Override
    public void inject(SumUpBtSmartScanner sumUpBtSmartScanner) {
      injectSumUpBtSmartScanner(sumUpBtSmartScanner);
    }

    /**
     * Gives the core state its config, core manager, environment handler and a new
     * LogoutReaderUtils.
     */
    @Override
    public void inject(ReaderModuleCoreState readerModuleCoreState) {
      injectReaderModuleCoreState(readerModuleCoreState);
    }

    @Override
    public void inject(SignatureFragment signatureFragment) {
      injectSignatureFragment(signatureFragment);
    }

    @Override
    public void inject(CheckoutAnimationController checkoutAnimationController) {
      // This class has no dependencies.
    }

    @Override
    public void inject(PinPlusBluetoothDiscoveryFragment pinPlusBluetoothDiscoveryFragment) {
      injectPinPlusBluetoothDiscoveryFragment(pinPlusBluetoothDiscoveryFragment);
    }

    @Override
    public void inject(PinPlusBtToggleFragment pinPlusBtToggleFragment) {
      injectPinPlusBtToggleFragment(pinPlusBtToggleFragment);
    }

    @Override
    public void inject(StopAutoReceiptsNotificationModal stopAutoReceiptsNotificationModal) {
      injectStopAutoReceiptsNotificationModal(stopAutoReceiptsNotificationModal);
    }

    @Override
    public void inject(PinPlusFirmwareUploadFailedFragment pinPlusFirmwareUploadFailedFragment) {
      injectPinPlusFirmwareUploadFailedFragment(pinPlusFirmwareUploadFailedFragment);
    }

    /**
     * The method name keeps the lower-case type name, so its injector helper is injectrpcAction.
     */
    @Override
    public void inject(rpcAction rpcAction) {
      injectrpcAction(rpcAction);
    }

    @Override
    public void inject(CardReaderPageActivity cardReaderPageActivity) {
      injectCardReaderPageActivity(cardReaderPageActivity);
    }

    @Override
    public void inject(PinPlusOverlayPageFragment pinPlusOverlayPageFragment) {
      injectPinPlusOverlayPageFragment(pinPlusOverlayPageFragment);
    }

    @Override
    public void inject(BtTroubleshootingFragment btTroubleshootingFragment) {
      injectBtTroubleshootingFragment(btTroubleshootingFragment);
    }

    @Override
    public void inject(ReaderTroubleshootingActivity readerTroubleshootingActivity) {
      // This class has no dependencies.
    }

    /**
     * Sets thirteen fields, including the transaction status screen migration helper and the
     * TxResultApi.
     */
    @Override
    public void inject(CardReaderPaymentAPIDrivenPageActivity cardReaderPaymentAPIDrivenPageActivity) {
      injectCardReaderPaymentAPIDrivenPageActivity(cardReaderPaymentAPIDrivenPageActivity);
    }

    @Override
    public void inject(ListSelectionFragment listSelectionFragment) {
      injectListSelectionFragment(listSelectionFragment);
    }

    @Override
    public void inject(LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    @Override
    public void inject(CardReaderPaymentFragment cardReaderPaymentFragment) {
      injectCardReaderPaymentFragment(cardReaderPaymentFragment);
    }

    @Override
    public void inject(PinPlusErrorFragment pinPlusErrorFragment) {
      injectPinPlusErrorFragment(pinPlusErrorFragment);
    }

    @Override
    public void inject(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment) {
      injectPinPlusBtMoreHelpFragment(pinPlusBtMoreHelpFragment);
    }

    @Override
    public void inject(UserDetailsProvider userDetailsProvider) {
      // This class has no dependencies.
    }

    @Override
    public void inject(BtTroubleshootingActivity btTroubleshootingActivity) {
      injectBtTroubleshootingActivity(btTroubleshootingActivity);
    }

    /**
     * SoloUsbIdentifier gets everything it needs through its constructor in soloUsbIdentifier(),
     * so nothing is set on the argument here.
     */
    @Override
    public void inject(SoloUsbIdentifier soloUsbIdentifier) {
      // This class has no dependencies.
    }

    @Override
    public void inject(PinPlusSelectBtSmartDiscoveryFragment pinPlusSelectBtSmartDiscoveryFragment) {
      injectPinPlusSelectBtSmartDiscoveryFragment(pinPlusSelectBtSmartDiscoveryFragment);
    }

    @Override
    public void inject(TxSuccessFragment txSuccessFragment) {
      injectTxSuccessFragment(txSuccessFragment);
    }

    @Override
    public void inject(BtResetHomeFragment btResetHomeFragment) {
      injectBtResetHomeFragment(btResetHomeFragment);
    }

    @Override
    public void inject(SSOLoginActivity ssoLoginActivity) {
      injectSSOLoginActivity(ssoLoginActivity);
    }

    @Override
    public void inject(ApplicationSelectionFragment applicationSelectionFragment) {
      injectApplicationSelectionFragment(applicationSelectionFragment);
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
    public void inject(ClearableAutoCompleteTextView clearableAutoCompleteTextView) {
      // This class has no dependencies.
    }

    @Override
    public void inject(PaymentSettingsActivity paymentSettingsActivity) {
      // This class has no dependencies.
    }

    @Override
    public void inject(AutoReceiptSettingsActivity autoReceiptSettingsActivity) {
      injectAutoReceiptSettingsActivity(autoReceiptSettingsActivity);
    }

    @Override
    public void inject(ListSelectionAdapter.ViewHolder viewHolder) {
      injectViewHolder(viewHolder);
    }

    @Override
    public void inject(PaymentSettingAdapter paymentSettingAdapter) {
      injectPaymentSettingAdapter(paymentSettingAdapter);
    }

    @Override
    public void inject(PaymentSettingsFragment paymentSettingsFragment) {
      injectPaymentSettingsFragment(paymentSettingsFragment);
    }

    @Override
    public void inject(BtResetOptionFragment btResetOptionFragment) {
      injectBtResetOptionFragment(btResetOptionFragment);
    }

    @Override
    public void inject(BtConnectionFailureFragment btConnectionFailureFragment) {
      injectBtConnectionFailureFragment(btConnectionFailureFragment);
    }

    @Override
    public void inject(CardReaderSetupActivity cardReaderSetupActivity) {
      injectCardReaderSetupActivity(cardReaderSetupActivity);
    }

    @Override
    public void inject(ReaderNotFoundFragment readerNotFoundFragment) {
      injectReaderNotFoundFragment(readerNotFoundFragment);
    }

    @Override
    public void inject(ReaderSelectionFragment readerSelectionFragment) {
      injectReaderSelectionFragment(readerSelectionFragment);
    }

    @Override
    public void inject(TxFailedFragment txFailedFragment) {
      injectTxFailedFragment(txFailedFragment);
    }

    /**
     * Like most getters below, this returns the entry-point value directly, after a null check,
     * with nothing built in this component.
     */
    @Override
    public FailureReasonStringMapper failureReasonStringMapper() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.failureReasonStringMapper());
    }

    /**
     * Returns the same accessor result as eventBusWrapper(); the two names are interchangeable.
     */
    @Override
    public EventBusWrapper getEventBus() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider());
    }

    @Override
    public ExpiredTokenHandler expiredTokenHandler() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.expiredTokenHandler());
    }

    @Override
    public TxResultApi txResultApi() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.txResultApi());
    }

    @Override
    public LoginIntentProvider getLoginIntentProvider() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.loginIntentProvider());
    }

    @Override
    public ReaderCoreManager getReaderCoreManager() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.readerCoreManager());
    }

    @Override
    public PermissionUtils permissionUtils() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.permissionUtils());
    }

    /**
     * The public name differs from the entry-point accessor, accessTokenCheck, which is what it
     * actually reads.
     */
    @Override
    public AccessTokenChecker accessTokenChecker() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.accessTokenCheck());
    }

    @Override
    public EnvironmentHandler getEnvironmentHandler() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.environmentHandler());
    }

    @Override
    public ReaderPreferencesManager getReaderPreferencesManager() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.readerPreferencesManager());
    }

    /**
     * Not cached: every call returns a new CoroutinesDispatcherProvider, just as the TxSuccess
     * fragment and USB discovery controller each get their own.
     */
    @Override
    public CoroutinesDispatcherProvider coroutinesDispatcherProvider() {
      return new CoroutinesDispatcherProvider();
    }

    /**
     * The receipt printer value exposed here is the same entry-point value that is passed to each
     * ReceiptPresenter.
     */
    @Override
    public ReceiptPrintingHelperApi printerApi() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.receiptPrinterInterface());
    }

    @Override
    public LoginStateProvider loginStateProvider() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.loginStateProvider());
    }

    /**
     * Reads the same eventBusWrapperProvider accessor as getEventBus().
     */
    @Override
    public EventBusWrapper eventBusWrapper() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.eventBusWrapperProvider());
    }

    @Override
    public AffiliateModel getAffiliateModel() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateModel());
    }

    @Override
    public AffiliateHelper affiliateHelper() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.affiliateHelper());
    }

    @Override
    public ConfigProvider configProvider() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.configProvider());
    }

    /**
     * The same client is given to every NetworkUtils built in networkUtils().
     */
    @Override
    public OkHttpClient okHttpClient() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.okHttpClient());
    }

    @Override
    public IdentityModel getIdentityModel() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.identityModel());
    }

    @Override
    public IdentityPreferencesManager getIdentityPreferencesManager() {
      return Preconditions.checkNotNullFromComponent(readerEntryPoint.identityPreferencesManager());
    }

    /**
     * A single Provider class that serves both cached bindings, chosen by id. The SingleCheck or
     * DoubleCheck wrapper around it handles the caching, not this class.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final ReaderAppSingletonComponentImpl readerAppSingletonComponentImpl;

      /**
       * Selects the case in get; it must be 0 or 1 to match the values set in initialize.
       */
      private final int id;

      public SwitchingProvider(ReaderAppSingletonComponentImpl readerAppSingletonComponentImpl, int id) {
        this.readerAppSingletonComponentImpl = readerAppSingletonComponentImpl;
        this.id = id;
      }

      /**
       * Constructs a new object on every call. A bare SwitchingProvider, without its SingleCheck
       * or DoubleCheck wrapper, would therefore return a new storage or resolver each time.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.ReaderMfaPreferenceStorage 
          // Reaches back into the component for a new PreferenceStorageBuilder over the entry
          // point's context.
          return (T) new ReaderMfaPreferenceStorage(readerAppSingletonComponentImpl.preferenceStorageBuilder());

          case 1: // com.fenvevo.merchant.reader.helpers.EndpointResolver 
          // The resolver is built from the merged-checkout flag, made here from the card reader
          // helper, remote config and config, plus the environment handler read through the
          // component's entry point.
          return (T) new EndpointResolver(readerAppSingletonComponentImpl.mergedCheckoutFeatureFlag(), Preconditions.checkNotNullFromComponent(readerAppSingletonComponentImpl.readerEntryPoint.environmentHandler()));

          // Reached only for an id other than 0 or 1; initialize never passes one. The id is
          // included in the error.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
