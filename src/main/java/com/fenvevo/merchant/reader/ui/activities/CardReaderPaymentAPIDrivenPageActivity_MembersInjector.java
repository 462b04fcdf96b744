/*
 * Assigns thirteen dependencies to an existing CardReaderPaymentAPIDrivenPageActivity for Dagger's
 * members injection. The injector keeps one Provider per activity field, all passed to the
 * constructor or create() in the same order. injectMembers() walks them in that order, resolving
 * each one and handing the value to a static inject method that writes the activity field
 * directly. Those fields are therefore reachable from this class and cannot be private. No value
 * is cached or checked here, and the activity is changed in place.
 */
package com.fenvevo.merchant.reader.ui.activities;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController;
import com.fenvevo.merchant.reader.helpers.TransactionStatusScreenMigrationHelper;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.txresult.api.TxResultApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardReaderPaymentAPIDrivenPageActivity_MembersInjector implements MembersInjector<CardReaderPaymentAPIDrivenPageActivity> {
  /**
   * Each provider field takes the activity field's m-prefixed name with Provider appended, except
   * the one for ConfigProvider.
   */
  private final Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider;

  private final Provider<LocationManager> mLocationManagerProvider;

  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider;

  private final Provider<IdentityModel> mIdentityModelProvider;

  private final Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider;

  /**
   * Named mConfigProvider like the activity field it fills. This one holds a
   * Provider<ConfigProvider>, while the activity field holds the resolved ConfigProvider.
   */
  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<PermissionUtils> mPermissionUtilsProvider;

  private final Provider<rpcReaderManager> mRpcReaderManagerProvider;

  private final Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<TransactionStatusScreenMigrationHelper> mTransactionStatusScreenMigrationHelperProvider;

  private final Provider<TxResultApi> mTxResultApiProvider;

  /**
   * Takes thirteen providers in a fixed order. create() passes them through unchanged, so any
   * reordering must be made in both signatures.
   */
  public CardReaderPaymentAPIDrivenPageActivity_MembersInjector(
      Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider,
      Provider<LocationManager> mLocationManagerProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<rpcReaderManager> mRpcReaderManagerProvider,
      Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<TransactionStatusScreenMigrationHelper> mTransactionStatusScreenMigrationHelperProvider,
      Provider<TxResultApi> mTxResultApiProvider) {
    // The constructor only stores the references; no provider is called until injectMembers()
    // runs.
    this.mCardReaderPaymentFlowControllerProvider = mCardReaderPaymentFlowControllerProvider;
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mReaderAffiliateHelperProvider = mReaderAffiliateHelperProvider;
    this.mIdentityModelProvider = mIdentityModelProvider;
    this.mObservabilityAdapterProvider = mObservabilityAdapterProvider;
    this.mConfigProvider = mConfigProvider;
    this.mPermissionUtilsProvider = mPermissionUtilsProvider;
    this.mRpcReaderManagerProvider = mRpcReaderManagerProvider;
    this.mTipOnCardReaderHelperProvider = mTipOnCardReaderHelperProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mTransactionStatusScreenMigrationHelperProvider = mTransactionStatusScreenMigrationHelperProvider;
    this.mTxResultApiProvider = mTxResultApiProvider;
  }

  /**
   * Static entry point that returns the MembersInjector interface; it does nothing but call the
   * constructor.
   */
  public static MembersInjector<CardReaderPaymentAPIDrivenPageActivity> create(
      Provider<CardReaderPaymentFlowController> mCardReaderPaymentFlowControllerProvider,
      Provider<LocationManager> mLocationManagerProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<ReaderObservabilityAdapterApi> mObservabilityAdapterProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider,
      Provider<rpcReaderManager> mRpcReaderManagerProvider,
      Provider<TipOnCardReaderHelper> mTipOnCardReaderHelperProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<TransactionStatusScreenMigrationHelper> mTransactionStatusScreenMigrationHelperProvider,
      Provider<TxResultApi> mTxResultApiProvider) {
    return new CardReaderPaymentAPIDrivenPageActivity_MembersInjector(mCardReaderPaymentFlowControllerProvider, mLocationManagerProvider, mAffiliateModelProvider, mReaderAffiliateHelperProvider, mIdentityModelProvider, mObservabilityAdapterProvider, mConfigProvider, mPermissionUtilsProvider, mRpcReaderManagerProvider, mTipOnCardReaderHelperProvider, mEventBusWrapperProvider, mTransactionStatusScreenMigrationHelperProvider, mTxResultApiProvider);
  }

  /**
   * Sets the fields one at a time, calling each provider's get() right before its assignment. A
   * provider that throws leaves the later fields at their previous values, while the earlier ones
   * are already set. Every provider is asked again on each call, so a second injection may replace
   * fields with new objects if the providers do not return shared ones.
   */
  @Override
  public void injectMembers(CardReaderPaymentAPIDrivenPageActivity instance) {
    injectMCardReaderPaymentFlowController(instance, mCardReaderPaymentFlowControllerProvider.get());
    injectMLocationManager(instance, mLocationManagerProvider.get());
    injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    injectMReaderAffiliateHelper(instance, mReaderAffiliateHelperProvider.get());
    injectMIdentityModel(instance, mIdentityModelProvider.get());
    injectMObservabilityAdapter(instance, mObservabilityAdapterProvider.get());
    // mConfigProvider.get() yields the ConfigProvider object itself, which is what the activity
    // field stores.
    injectMConfigProvider(instance, mConfigProvider.get());
    injectMPermissionUtils(instance, mPermissionUtilsProvider.get());
    injectMRpcReaderManager(instance, mRpcReaderManagerProvider.get());
    injectMTipOnCardReaderHelper(instance, mTipOnCardReaderHelperProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectMTransactionStatusScreenMigrationHelper(instance, mTransactionStatusScreenMigrationHelperProvider.get());
    injectMTxResultApi(instance, mTxResultApiProvider.get());
  }

  /**
   * Each static inject method overwrites one field with the given value and does nothing else, so
   * a caller can set a single dependency without the injector.
   */
  public static void injectMCardReaderPaymentFlowController(
      CardReaderPaymentAPIDrivenPageActivity instance,
      CardReaderPaymentFlowController mCardReaderPaymentFlowController) {
    instance.mCardReaderPaymentFlowController = mCardReaderPaymentFlowController;
  }

  /**
   * Calling this after injectMembers() replaces the injected location manager, because the
   * assignment is unconditional.
   */
  public static void injectMLocationManager(CardReaderPaymentAPIDrivenPageActivity instance,
      LocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  public static void injectMAffiliateModel(CardReaderPaymentAPIDrivenPageActivity instance,
      AffiliateModel mAffiliateModel) {
    instance.mAffiliateModel = mAffiliateModel;
  }

  public static void injectMReaderAffiliateHelper(CardReaderPaymentAPIDrivenPageActivity instance,
      ReaderAffiliateHelper mReaderAffiliateHelper) {
    instance.mReaderAffiliateHelper = mReaderAffiliateHelper;
  }

  public static void injectMIdentityModel(CardReaderPaymentAPIDrivenPageActivity instance,
      IdentityModel mIdentityModel) {
    instance.mIdentityModel = mIdentityModel;
  }

  public static void injectMObservabilityAdapter(CardReaderPaymentAPIDrivenPageActivity instance,
      ReaderObservabilityAdapterApi mObservabilityAdapter) {
    instance.mObservabilityAdapter = mObservabilityAdapter;
  }

  public static void injectMConfigProvider(CardReaderPaymentAPIDrivenPageActivity instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  public static void injectMPermissionUtils(CardReaderPaymentAPIDrivenPageActivity instance,
      PermissionUtils mPermissionUtils) {
    instance.mPermissionUtils = mPermissionUtils;
  }

  /**
   * The field type is the lower-case rpcReaderManager class, the same type
   * FeatureSettingsUpdateHandler takes in its constructor.
   */
  public static void injectMRpcReaderManager(CardReaderPaymentAPIDrivenPageActivity instance,
      rpcReaderManager mRpcReaderManager) {
    instance.mRpcReaderManager = mRpcReaderManager;
  }

  public static void injectMTipOnCardReaderHelper(CardReaderPaymentAPIDrivenPageActivity instance,
      TipOnCardReaderHelper mTipOnCardReaderHelper) {
    instance.mTipOnCardReaderHelper = mTipOnCardReaderHelper;
  }

  public static void injectMEventBusWrapper(CardReaderPaymentAPIDrivenPageActivity instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }

  /**
   * Stores the helper as given. This injector calls no methods on it or on any other dependency.
   */
  public static void injectMTransactionStatusScreenMigrationHelper(
      CardReaderPaymentAPIDrivenPageActivity instance,
      TransactionStatusScreenMigrationHelper mTransactionStatusScreenMigrationHelper) {
    instance.mTransactionStatusScreenMigrationHelper = mTransactionStatusScreenMigrationHelper;
  }

  /**
   * Final step of injectMembers(); mTxResultApi is the last field set.
   */
  public static void injectMTxResultApi(CardReaderPaymentAPIDrivenPageActivity instance,
      TxResultApi mTxResultApi) {
    instance.mTxResultApi = mTxResultApi;
  }
}
