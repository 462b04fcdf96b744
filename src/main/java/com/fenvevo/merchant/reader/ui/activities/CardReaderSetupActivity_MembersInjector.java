/*
 * Fills the dependency fields of a CardReaderSetupActivity for Dagger's members injection. The
 * constructor, or the static create factory, stores eighteen javax.inject Provider objects, one
 * per activity field, and fetches nothing at that point. When injectMembers runs on an activity
 * instance, it calls get() on each provider in turn and passes the result to the matching static
 * inject method, which writes it straight into the activity's field. The static inject methods can
 * also be called alone to set a single field, and they use no state of the injector instance.
 */
package com.fenvevo.merchant.reader.ui.activities;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingContract;
import com.fenvevo.merchant.reader.util.FirmwareUpdateUtil;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only its final providers, so one injector can be applied to many activities. Each
 * injectMembers call asks the providers again, so whether two activities share an object depends
 * on the bindings behind the providers, not on this class.
 */
public final class CardReaderSetupActivity_MembersInjector
    implements MembersInjector<CardReaderSetupActivity> {
  /**
   * Each field below is a provider for exactly one activity field. None is read until
   * injectMembers, so a provider whose get() throws only shows that failure during injection, not
   * when the injector is built.
   */
  private final Provider<BluetoothHelper> mBluetoothHelperProvider;

  private final Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider;

  private final Provider<CardReaderSetupController> mSetupControllerProvider;

  /**
   * This provider supplies a CardReaderFirmwareUpdateController, and injectMembers stores it in
   * the activity field named mPinPlusFirmwareUpdateController.
   */
  private final Provider<CardReaderFirmwareUpdateController> mPinPlusFirmwareUpdateControllerProvider;

  /**
   * Yields an Analytics object that is stored as mAnalyticsTracker. Provider names follow the
   * activity's field names rather than the types they supply.
   */
  private final Provider<Analytics> mAnalyticsTrackerProvider;

  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider;

  private final Provider<CardReaderHelper> mCardReaderHelperProvider;

  private final Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider;

  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<PermissionUtils> mPermissionUtilsProvider;

  private final Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider;

  private final Provider<ReaderOSUtils> mReaderOSUtilsProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  private final Provider<ReaderCoreManager> mReaderCoreManagerProvider;

  private final Provider<FirmwareUpdateUtil> mFirmwareUpdateUtilProvider;

  /**
   * Every parameter has a distinct Provider type argument, so the compiler rejects arguments
   * passed in the wrong order. No argument is checked for null; a null provider is only noticed
   * when injectMembers calls get() on it and a NullPointerException is thrown.
   */
  public CardReaderSetupActivity_MembersInjector(
      Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<CardReaderSetupController> mSetupControllerProvider,
      Provider<CardReaderFirmwareUpdateController> mPinPlusFirmwareUpdateControllerProvider,
      Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider,
      Provider<ReaderOSUtils> mReaderOSUtilsProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<FirmwareUpdateUtil> mFirmwareUpdateUtilProvider) {
    // Only the references are kept, so these providers stay shared with any other holder of them.
    this.mBluetoothHelperProvider = mBluetoothHelperProvider;
    this.mBluetoothStateChangeHelperProvider = mBluetoothStateChangeHelperProvider;
    this.mSetupControllerProvider = mSetupControllerProvider;
    this.mPinPlusFirmwareUpdateControllerProvider = mPinPlusFirmwareUpdateControllerProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mCardReaderMetricsHelperProvider = mCardReaderMetricsHelperProvider;
    this.mCardReaderHelperProvider = mCardReaderHelperProvider;
    this.mBtTroubleshootingPresenterProvider = mBtTroubleshootingPresenterProvider;
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mConfigProvider = mConfigProvider;
    this.mPermissionUtilsProvider = mPermissionUtilsProvider;
    this.mSoloUsbIdentifierProvider = mSoloUsbIdentifierProvider;
    this.mReaderOSUtilsProvider = mReaderOSUtilsProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mReaderCoreManagerProvider = mReaderCoreManagerProvider;
    this.mFirmwareUpdateUtilProvider = mFirmwareUpdateUtilProvider;
  }

  /**
   * Gives the same result as the constructor with the same eighteen providers in the same order.
   * The return type is the MembersInjector interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<CardReaderSetupActivity> create(
      Provider<BluetoothHelper> mBluetoothHelperProvider,
      Provider<BluetoothStateChangeHelper> mBluetoothStateChangeHelperProvider,
      Provider<CardReaderSetupController> mSetupControllerProvider,
      Provider<CardReaderFirmwareUpdateController> mPinPlusFirmwareUpdateControllerProvider,
      Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<CardReaderMetricsHelper> mCardReaderMetricsHelperProvider,
      Provider<CardReaderHelper> mCardReaderHelperProvider,
      Provider<BtTroubleshootingContract.Presenter> mBtTroubleshootingPresenterProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<SoloUsbIdentifier> mSoloUsbIdentifierProvider,
      Provider<ReaderOSUtils> mReaderOSUtilsProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<ReaderCoreManager> mReaderCoreManagerProvider,
      Provider<FirmwareUpdateUtil> mFirmwareUpdateUtilProvider) {
    return new CardReaderSetupActivity_MembersInjector(mBluetoothHelperProvider, mBluetoothStateChangeHelperProvider, mSetupControllerProvider, mPinPlusFirmwareUpdateControllerProvider, mAnalyticsTrackerProvider, mReaderPreferencesManagerProvider, mCardReaderMetricsHelperProvider, mCardReaderHelperProvider, mBtTroubleshootingPresenterProvider, mAffiliateModelProvider, mConfigProvider, mPermissionUtilsProvider, mSoloUsbIdentifierProvider, mReaderOSUtilsProvider, mEventBusWrapperProvider, mObservabilityAdapterProvider, mReaderCoreManagerProvider, mFirmwareUpdateUtilProvider);
  }

  /**
   * Each static inject method assigns its argument to the named activity field without any check,
   * so passing null clears that field. The assignment reaches the field directly, which requires
   * the field to be visible from this package. The method can be called on its own to set just one
   * dependency without building an injector.
   */
  public static void injectMAffiliateModel(CardReaderSetupActivity instance,
      AffiliateModel mAffiliateModel) {
    instance.mAffiliateModel = mAffiliateModel;
  }

  public static void injectMAnalyticsTracker(CardReaderSetupActivity instance,
      Analytics mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  public static void injectMBluetoothHelper(CardReaderSetupActivity instance,
      BluetoothHelper mBluetoothHelper) {
    instance.mBluetoothHelper = mBluetoothHelper;
  }

  public static void injectMBluetoothStateChangeHelper(CardReaderSetupActivity instance,
      BluetoothStateChangeHelper mBluetoothStateChangeHelper) {
    instance.mBluetoothStateChangeHelper = mBluetoothStateChangeHelper;
  }

  public static void injectMBtTroubleshootingPresenter(CardReaderSetupActivity instance,
      BtTroubleshootingContract.Presenter mBtTroubleshootingPresenter) {
    instance.mBtTroubleshootingPresenter = mBtTroubleshootingPresenter;
  }

  public static void injectMCardReaderHelper(CardReaderSetupActivity instance,
      CardReaderHelper mCardReaderHelper) {
    instance.mCardReaderHelper = mCardReaderHelper;
  }

  public static void injectMCardReaderMetricsHelper(CardReaderSetupActivity instance,
      CardReaderMetricsHelper mCardReaderMetricsHelper) {
    instance.mCardReaderMetricsHelper = mCardReaderMetricsHelper;
  }

  public static void injectMConfigProvider(CardReaderSetupActivity instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMEventBusWrapper(CardReaderSetupActivity instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }

  public static void injectMFirmwareUpdateUtil(CardReaderSetupActivity instance,
      FirmwareUpdateUtil mFirmwareUpdateUtil) {
    instance.mFirmwareUpdateUtil = mFirmwareUpdateUtil;
  }

  public static void injectMObservabilityAdapter(CardReaderSetupActivity instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }

  public static void injectMPermissionUtils(CardReaderSetupActivity instance,
      PermissionUtils mPermissionUtils) {
    instance.mPermissionUtils = mPermissionUtils;
  }

  /**
   * The method is named after the activity field, mPinPlusFirmwareUpdateController, not after the
   * injected type, CardReaderFirmwareUpdateController.
   */
  public static void injectMPinPlusFirmwareUpdateController(CardReaderSetupActivity instance,
      CardReaderFirmwareUpdateController mPinPlusFirmwareUpdateController) {
    instance.mPinPlusFirmwareUpdateController = mPinPlusFirmwareUpdateController;
  }

  public static void injectMReaderCoreManager(CardReaderSetupActivity instance,
      ReaderCoreManager mReaderCoreManager) {
    instance.mReaderCoreManager = mReaderCoreManager;
  }

  public static void injectMReaderOSUtils(CardReaderSetupActivity instance,
      ReaderOSUtils mReaderOSUtils) {
    instance.mReaderOSUtils = mReaderOSUtils;
  }

  public static void injectMReaderPreferencesManager(CardReaderSetupActivity instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  public static void injectMSetupController(CardReaderSetupActivity instance,
      CardReaderSetupController mSetupController) {
    instance.mSetupController = mSetupController;
  }

  public static void injectMSoloUsbIdentifier(CardReaderSetupActivity instance,
      SoloUsbIdentifier mSoloUsbIdentifier) {
    instance.mSoloUsbIdentifier = mSoloUsbIdentifier;
  }

  /**
   * Runs the eighteen assignments one after another, calling get() on each provider exactly once.
   * If a get() throws, the exception escapes; fields assigned before it keep their new values and
   * the rest keep whatever they held. Calling this again on the same activity overwrites every
   * field with the results of new get() calls.
   */
  @Override
  public void injectMembers(CardReaderSetupActivity instance) {
    // The calls follow the field order, not the alphabetical order of the static methods above, so
    // the first provider to throw decides which fields end up set.
    injectMBluetoothHelper(instance, mBluetoothHelperProvider.get());
    injectMBluetoothStateChangeHelper(instance, mBluetoothStateChangeHelperProvider.get());
    injectMSetupController(instance, mSetupControllerProvider.get());
    injectMPinPlusFirmwareUpdateController(instance, mPinPlusFirmwareUpdateControllerProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    injectMCardReaderMetricsHelper(instance, mCardReaderMetricsHelperProvider.get());
    injectMCardReaderHelper(instance, mCardReaderHelperProvider.get());
    // The activity is typed only by the BtTroubleshootingContract.Presenter interface and receives
    // whatever implementation the binding supplies.
    injectMBtTroubleshootingPresenter(instance, mBtTroubleshootingPresenterProvider.get());
    injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    // Here mConfigProvider is this injector's Provider<ConfigProvider>. Its get() result goes into
    // the activity field of the same name, which holds a ConfigProvider itself.
    injectMConfigProvider(instance, mConfigProvider.get());
    injectMPermissionUtils(instance, mPermissionUtilsProvider.get());
    injectMSoloUsbIdentifier(instance, mSoloUsbIdentifierProvider.get());
    injectMReaderOSUtils(instance, mReaderOSUtilsProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
    injectMReaderCoreManager(instance, mReaderCoreManagerProvider.get());
    // This is the last assignment. Only when it returns normally has every one of the eighteen
    // fields been set from its provider.
    injectMFirmwareUpdateUtil(instance, mFirmwareUpdateUtilProvider.get());
  }
}
