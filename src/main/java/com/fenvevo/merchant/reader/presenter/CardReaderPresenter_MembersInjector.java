/*
 * Fills the dependency fields of a CardReaderPresenter that already exists, following Dagger's
 * MembersInjector contract. The constructor, or the equivalent static create, stores twenty-two
 * Providers, one for each field to be set. injectMembers asks each provider for a value once and
 * hands it to a matching static inject method, which writes it straight into the presenter's
 * field. The static inject methods can also be called on their own to set a single field with a
 * value the caller picks. Nothing here constructs the presenter, so it must be created before
 * injectMembers is called.
 */
package com.fenvevo.merchant.reader.presenter;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController;
import com.fenvevo.merchant.reader.controllers.EmvCardReaderController;
import com.fenvevo.merchant.reader.controllers.PaymentController;
import com.fenvevo.merchant.reader.controllers.UsbDiscoveryController;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.tracking.ReaderCheckoutTracking;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The inject methods assign the presenter's fields directly, so none of those fields may be
 * private in CardReaderPresenter. Because this class is in the same package, package-private
 * access is enough. Renaming or narrowing any of those fields breaks the matching inject method
 * here.
 */
public final class CardReaderPresenter_MembersInjector implements MembersInjector<CardReaderPresenter> {
  /**
   * Each field holds a Provider rather than the dependency itself. No dependency is obtained until
   * injectMembers runs, and every injectMembers call asks every provider again.
   */
  private final Provider<BluetoothHelper> mBluetoothHelperProvider;

  private final Provider<CardReaderBTSmartDiscoveryController> mCardReaderBTSmartDiscoveryControllerProvider;

  private final Provider<EmvCardReaderController> mEmvCardReaderControllerProvider;

  private final Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider;

  private final Provider<PaymentController> mPaymentControllerProvider;

  private final Provider<ReaderCoreManager> mReaderCoreManagerProvider;

  private final Provider<CardReaderFirmwareUpdateController> mCardReaderFirmwareUpdateControllerProvider;

  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  private final Provider<RemoteConfig> mRemoteConfigProvider;

  private final Provider<Analytics> mAnalyticsTrackerProvider;

  private final Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider;

  private final Provider<ReaderCheckoutTracking> mReaderCheckoutTrackingProvider;

  private final Provider<CardReaderHelper> mCardReaderHelperProvider;

  private final Provider<LocationManager> mLocationManagerProvider;

  /**
   * Unlike its neighbours, the name has no extra Provider suffix, but it still holds a
   * Provider<ConfigProvider>. The presenter field with the same name holds the unwrapped
   * ConfigProvider value.
   */
  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider;

  private final Provider<ReaderQualityIndicatorEventHandler> mReaderQualityIndicatorEventHandlerProvider;

  private final Provider<IdentityModel> mIdentityModelProvider;

  private final Provider<UsbDiscoveryController> mUsbDiscoveryControllerProvider;

  private final Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  /**
   * Only stores the twenty-two providers and calls none of them, so building the injector does not
   * yet create or fetch any dependency. Parameters come in the same order as the field
   * declarations above.
   */
  public CardReaderPresenter_MembersInjector(Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<CardReaderBTSmartDiscoveryController> mCardReaderBTSmartDiscoveryControllerProvider,
      Provider<EmvCardReaderController> mEmvCardReaderControllerProvider,
      Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider,
      Provider<PaymentController> mPaymentControllerProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<CardReaderFirmwareUpdateController> mCardReaderFirmwareUpdateControllerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<RemoteConfig> mRemoteConfigProvider, Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider,
      Provider<ReaderCheckoutTracking> mReaderCheckoutTrackingProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<LocationManager> mLocationManagerProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider,
      Provider<ReaderQualityIndicatorEventHandler> mReaderQualityIndicatorEventHandlerProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<UsbDiscoveryController> mUsbDiscoveryControllerProvider,
      Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    this.mBluetoothHelperProvider = mBluetoothHelperProvider;
    this.mCardReaderBTSmartDiscoveryControllerProvider = mCardReaderBTSmartDiscoveryControllerProvider;
    this.mEmvCardReaderControllerProvider = mEmvCardReaderControllerProvider;
    this.mCardReaderPaymentFlowControllerProvider = mCardReaderPaymentFlowControllerProvider;
    this.mPaymentControllerProvider = mPaymentControllerProvider;
    this.mReaderCoreManagerProvider = mReaderCoreManagerProvider;
    this.mCardReaderFirmwareUpdateControllerProvider = mCardReaderFirmwareUpdateControllerProvider;
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mRemoteConfigProvider = mRemoteConfigProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mCardReaderMetricsHelperProvider = mCardReaderMetricsHelperProvider;
    this.mReaderCheckoutTrackingProvider = mReaderCheckoutTrackingProvider;
    this.mCardReaderHelperProvider = mCardReaderHelperProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.mConfigProvider = mConfigProvider;
    this.mTipOnCardReaderHelperProvider = mTipOnCardReaderHelperProvider;
    this.mReaderQualityIndicatorEventHandlerProvider = mReaderQualityIndicatorEventHandlerProvider;
    this.mIdentityModelProvider = mIdentityModelProvider;
    this.mUsbDiscoveryControllerProvider = mUsbDiscoveryControllerProvider;
    this.mSoloUsbIdentifierProvider = mSoloUsbIdentifierProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
  }

  /**
   * Static entry point with the same parameter list as the constructor. It simply forwards every
   * argument in order and returns the result typed as MembersInjector, so callers see only the
   * interface.
   */
  public static MembersInjector<CardReaderPresenter> create(
      Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<CardReaderBTSmartDiscoveryController> mCardReaderBTSmartDiscoveryControllerProvider,
      Provider<EmvCardReaderController> mEmvCardReaderControllerProvider,
      Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider,
      Provider<PaymentController> mPaymentControllerProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<CardReaderFirmwareUpdateController> mCardReaderFirmwareUpdateControllerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<RemoteConfig> mRemoteConfigProvider, Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider,
      Provider<ReaderCheckoutTracking> mReaderCheckoutTrackingProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<LocationManager> mLocationManagerProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider,
      Provider<ReaderQualityIndicatorEventHandler> mReaderQualityIndicatorEventHandlerProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<UsbDiscoveryController> mUsbDiscoveryControllerProvider,
      Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider) {
    return new CardReaderPresenter_MembersInjector(mBluetoothHelperProvider, mCardReaderBTSmartDiscoveryControllerProvider, mEmvCardReaderControllerProvider, mCardReaderPaymentFlowControllerProvider, mPaymentControllerProvider, mReaderCoreManagerProvider, mCardReaderFirmwareUpdateControllerProvider, mReaderPreferencesManagerProvider, mObservabilityAdapterProvider, mRemoteConfigProvider, mAnalyticsTrackerProvider, mCardReaderMetricsHelperProvider, mReaderCheckoutTrackingProvider, mCardReaderHelperProvider, mLocationManagerProvider, mConfigProvider, mTipOnCardReaderHelperProvider, mReaderQualityIndicatorEventHandlerProvider, mIdentityModelProvider, mUsbDiscoveryControllerProvider, mSoloUsbIdentifierProvider, mEventBusWrapperProvider);
  }

  /**
   * Implements the single MembersInjector operation. The order of the steps below fixes the order
   * in which the providers are consulted.
   */
  @Override
  public void injectMembers(CardReaderPresenter instance) {
    // Each step first calls a provider's get and then assigns the result, before the next provider
    // is touched. If a get throws, the fields set by earlier steps keep their new values and the
    // later fields are left as they were. With a null instance, mBluetoothHelperProvider.get() has
    // already run when the assignment inside injectMBluetoothHelper throws NullPointerException.
    injectMBluetoothHelper(instance, mBluetoothHelperProvider.get());
    injectMCardReaderBTSmartDiscoveryController(instance, mCardReaderBTSmartDiscoveryControllerProvider.get());
    injectMEmvCardReaderController(instance, mEmvCardReaderControllerProvider.get());
    injectMCardReaderPaymentFlowController(instance, mCardReaderPaymentFlowControllerProvider.get());
    injectMPaymentController(instance, mPaymentControllerProvider.get());
    // Steps are independent of one another. No value from one provider is passed to another, so
    // reordering them changes only which fields are already set if a later provider fails.
    injectMReaderCoreManager(instance, mReaderCoreManagerProvider.get());
    injectMCardReaderFirmwareUpdateController(instance, mCardReaderFirmwareUpdateControllerProvider.get());
    injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
    injectMRemoteConfig(instance, mRemoteConfigProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMCardReaderMetricsHelper(instance, mCardReaderMetricsHelperProvider.get());
    injectMReaderCheckoutTracking(instance, mReaderCheckoutTrackingProvider.get());
    injectMCardReaderHelper(instance, mCardReaderHelperProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
    // mConfigProvider.get() unwraps the Provider, and the resulting ConfigProvider object is what
    // lands in the presenter's field of the same name.
    injectMConfigProvider(instance, mConfigProvider.get());
    injectMTipOnCardReaderHelper(instance, mTipOnCardReaderHelperProvider.get());
    injectMReaderQualityIndicatorEventHandler(instance, mReaderQualityIndicatorEventHandlerProvider.get());
    injectMIdentityModel(instance, mIdentityModelProvider.get());
    injectMUsbDiscoveryController(instance, mUsbDiscoveryControllerProvider.get());
    injectMSoloUsbIdentifier(instance, mSoloUsbIdentifierProvider.get());
    // Final write. Once it returns, all twenty-two presenter fields hold whatever their providers
    // returned during this call. A second injectMembers call on the same presenter overwrites
    // every one of them again.
    injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
  }

  /**
   * Each static inject method is a single field assignment with no null check, so a null argument
   * is stored as is. Being public and static, they let other code set one field directly without
   * building the injector or touching any Provider.
   */
  public static void injectMBluetoothHelper(CardReaderPresenter instance,
      BluetoothHelper mBluetoothHelper) {
    instance.mBluetoothHelper = mBluetoothHelper;
  }

  public static void injectMCardReaderBTSmartDiscoveryController(
      CardReaderPresenter instance,
      CardReaderBTSmartDiscoveryController mCardReaderBTSmartDiscoveryController) {
    instance.mCardReaderBTSmartDiscoveryController = mCardReaderBTSmartDiscoveryController;
  }

  public static void injectMEmvCardReaderController(CardReaderPresenter instance,
      EmvCardReaderController mEmvCardReaderController) {
    instance.mEmvCardReaderController = mEmvCardReaderController;
  }

  public static void injectMCardReaderPaymentFlowController(CardReaderPresenter instance,
      CardReaderPaymentFlowController mCardReaderPaymentFlowController) {
    instance.mCardReaderPaymentFlowController = mCardReaderPaymentFlowController;
  }

  public static void injectMPaymentController(CardReaderPresenter instance,
      PaymentController mPaymentController) {
    instance.mPaymentController = mPaymentController;
  }

  /**
   * Like the other single-field setters, this replaces any value the field already held. Calling
   * it after injectMembers overrides that field only.
   */
  public static void injectMReaderCoreManager(CardReaderPresenter instance,
      ReaderCoreManager mReaderCoreManager) {
    instance.mReaderCoreManager = mReaderCoreManager;
  }

  public static void injectMCardReaderFirmwareUpdateController(CardReaderPresenter instance,
      CardReaderFirmwareUpdateController mCardReaderFirmwareUpdateController) {
    instance.mCardReaderFirmwareUpdateController = mCardReaderFirmwareUpdateController;
  }

  public static void injectMReaderPreferencesManager(CardReaderPresenter instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  public static void injectMObservabilityAdapter(CardReaderPresenter instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }

  public static void injectMRemoteConfig(CardReaderPresenter instance,
      RemoteConfig mRemoteConfig) {
    instance.mRemoteConfig = mRemoteConfig;
  }

  public static void injectMAnalyticsTracker(CardReaderPresenter instance,
      Analytics mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  public static void injectMCardReaderMetricsHelper(CardReaderPresenter instance,
      CardReaderMetricsHelper mCardReaderMetricsHelper) {
    instance.mCardReaderMetricsHelper = mCardReaderMetricsHelper;
  }

  public static void injectMReaderCheckoutTracking(CardReaderPresenter instance,
      ReaderCheckoutTracking mReaderCheckoutTracking) {
    instance.mReaderCheckoutTracking = mReaderCheckoutTracking;
  }

  public static void injectMCardReaderHelper(CardReaderPresenter instance,
      CardReaderHelper mCardReaderHelper) {
    instance.mCardReaderHelper = mCardReaderHelper;
  }

  public static void injectMLocationManager(CardReaderPresenter instance,
      LocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  /**
   * Here both the parameter and the presenter field are the ConfigProvider itself, not the
   * Provider wrapper kept by this class under the same name.
   */
  public static void injectMConfigProvider(CardReaderPresenter instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMTipOnCardReaderHelper(CardReaderPresenter instance,
      TipOnCardReaderHelper mTipOnCardReaderHelper) {
    instance.mTipOnCardReaderHelper = mTipOnCardReaderHelper;
  }

  public static void injectMReaderQualityIndicatorEventHandler(CardReaderPresenter instance,
      ReaderQualityIndicatorEventHandler mReaderQualityIndicatorEventHandler) {
    instance.mReaderQualityIndicatorEventHandler = mReaderQualityIndicatorEventHandler;
  }

  /**
   * Writes the identity model. ReceiptPresenter_Factory and SendSmsReceiptPresenter_Factory
   * instead receive IdentityModel through their constructors, but here it goes into a field after
   * construction.
   */
  public static void injectMIdentityModel(CardReaderPresenter instance,
      IdentityModel mIdentityModel) {
    instance.mIdentityModel = mIdentityModel;
  }

  public static void injectMUsbDiscoveryController(CardReaderPresenter instance,
      UsbDiscoveryController mUsbDiscoveryController) {
    instance.mUsbDiscoveryController = mUsbDiscoveryController;
  }

  public static void injectMSoloUsbIdentifier(CardReaderPresenter instance,
      SoloUsbIdentifier mSoloUsbIdentifier) {
    instance.mSoloUsbIdentifier = mSoloUsbIdentifier;
  }

  /**
   * As the last step of injectMembers, this is the field left unassigned whenever any earlier
   * provider throws during that call.
   */
  public static void injectMEventBusWrapper(CardReaderPresenter instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }
}
