/*
 * Copies 25 dependencies into a LoginActivity's fields as Dagger's MembersInjector for that
 * activity, pulling each one from its own javax.inject Provider. The providers are handed in once,
 * through create or the constructor, and kept in final fields; nothing is fetched until
 * injectMembers runs. injectMembers then calls get() on each provider in declaration order and
 * passes the result to a matching static setter, which assigns it directly to the activity field
 * of the same name. Because those setters write the fields directly, every target field on
 * LoginActivity must be visible from this package.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.base.common.util.UrlUtils;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.LoginViewModel;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger;
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker;
import com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase;
import com.fenvevo.optimizely.OptimizelyAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per LoginActivity field it fills; an injector can be reused for any number of
 * activities because it keeps no per-activity state.
 */
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  /**
   * Each field here stores a provider rather than a value, so each injectMembers call resolves a
   * value at the moment of injection instead of at construction.
   */
  private final Provider<LocationManager> mLocationManagerProvider;

  private final Provider<AffiliateModel> mAffiliateModelProvider;

  private final Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider;

  /**
   * The provider name says tracker, but it supplies the Analytics instance that ends up in
   * mAnalyticsTracker.
   */
  private final Provider<Analytics> mAnalyticsTrackerProvider;

  private final Provider<OptimizelyAnalytics> mOptimizelyAnalyticsProvider;

  private final Provider<IdentityObservabilityLogger> mIdentityObservabilityLoggerProvider;

  private final Provider<IdentityPreferencesManager> mIdentityPreferencesManagerProvider;

  private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;

  private final Provider<IdentityModel> mIdentityModelProvider;

  /**
   * Supplies a RemoteConfig, stored on the activity as mRemoteConfiguration.
   */
  private final Provider<RemoteConfig> mRemoteConfigurationProvider;

  private final Provider<PermissionUtils> mPermissionUtilsProvider;

  private final Provider<UrlUtils> mUrlUtilsProvider;

  private final Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider;

  /**
   * This field is itself a Provider, and its get() yields the AuthRequestProvider; mConfigProvider
   * and mLoginIntentProvider follow the same pattern despite their names.
   */
  private final Provider<AuthRequestProvider> mAuthRequestProvider;

  private final Provider<LoginFlowTracker> mLoginFlowTrackerProvider;

  private final Provider<RegisterSerialNumberTracking> mRegisterSerialNumberTrackingProvider;

  private final Provider<ConfigProvider> mConfigProvider;

  private final Provider<CancelConsentUnauthenticatedUseCase> mCancelConsentUnauthenticatedUseCaseProvider;

  private final Provider<rpcReaderManager> mRpcReaderManagerProvider;

  private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

  private final Provider<LoginIntentProvider> mLoginIntentProvider;

  private final Provider<LoginViewModel.Factory> mLoginViewModelFactoryProvider;

  private final Provider<EventBusWrapper> mEventBusWrapperProvider;

  private final Provider<EnvironmentHandler> mEnvironmentHandlerProvider;

  /**
   * Supplies the DeviceInformation stored as mDeviceInfo, and is the last provider read by
   * injectMembers.
   */
  private final Provider<DeviceInformation> mDeviceInfoProvider;

  /**
   * Takes the 25 providers in the same order as the fields, and the order of create's parameters
   * must match it; every type differs, so a swap fails to compile.
   */
  public LoginActivity_MembersInjector(Provider<LocationManager> mLocationManagerProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<OptimizelyAnalytics> mOptimizelyAnalyticsProvider,
      Provider<IdentityObservabilityLogger> mIdentityObservabilityLoggerProvider,
      Provider<IdentityPreferencesManager> mIdentityPreferencesManagerProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<RemoteConfig> mRemoteConfigurationProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider, Provider<UrlUtils> mUrlUtilsProvider,
      Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> mAuthRequestProvider,
      Provider<LoginFlowTracker> mLoginFlowTrackerProvider,
      Provider<RegisterSerialNumberTracking> mRegisterSerialNumberTrackingProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<CancelConsentUnauthenticatedUseCase> mCancelConsentUnauthenticatedUseCaseProvider,
      Provider<rpcReaderManager> mRpcReaderManagerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<LoginIntentProvider> mLoginIntentProvider,
      Provider<LoginViewModel.Factory> mLoginViewModelFactoryProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<EnvironmentHandler> mEnvironmentHandlerProvider,
      Provider<DeviceInformation> mDeviceInfoProvider) {
    // Plain assignment with no null check, so a null provider is accepted here and only fails with
    // a NullPointerException when injectMembers calls get() on it.
    this.mLocationManagerProvider = mLocationManagerProvider;
    this.mAffiliateModelProvider = mAffiliateModelProvider;
    this.mReaderAffiliateHelperProvider = mReaderAffiliateHelperProvider;
    this.mAnalyticsTrackerProvider = mAnalyticsTrackerProvider;
    this.mOptimizelyAnalyticsProvider = mOptimizelyAnalyticsProvider;
    this.mIdentityObservabilityLoggerProvider = mIdentityObservabilityLoggerProvider;
    this.mIdentityPreferencesManagerProvider = mIdentityPreferencesManagerProvider;
    this.mReaderConfigurationModelProvider = mReaderConfigurationModelProvider;
    this.mIdentityModelProvider = mIdentityModelProvider;
    this.mRemoteConfigurationProvider = mRemoteConfigurationProvider;
    this.mPermissionUtilsProvider = mPermissionUtilsProvider;
    this.mUrlUtilsProvider = mUrlUtilsProvider;
    this.mIdentityAuthLoginToggleProvider = mIdentityAuthLoginToggleProvider;
    this.mAuthRequestProvider = mAuthRequestProvider;
    this.mLoginFlowTrackerProvider = mLoginFlowTrackerProvider;
    this.mRegisterSerialNumberTrackingProvider = mRegisterSerialNumberTrackingProvider;
    this.mConfigProvider = mConfigProvider;
    this.mCancelConsentUnauthenticatedUseCaseProvider = mCancelConsentUnauthenticatedUseCaseProvider;
    this.mRpcReaderManagerProvider = mRpcReaderManagerProvider;
    this.mReaderPreferencesManagerProvider = mReaderPreferencesManagerProvider;
    this.mLoginIntentProvider = mLoginIntentProvider;
    this.mLoginViewModelFactoryProvider = mLoginViewModelFactoryProvider;
    this.mEventBusWrapperProvider = mEventBusWrapperProvider;
    this.mEnvironmentHandlerProvider = mEnvironmentHandlerProvider;
    this.mDeviceInfoProvider = mDeviceInfoProvider;
  }

  /**
   * Static entry point that only forwards its arguments to the constructor; it returns the
   * MembersInjector interface type, so callers depend on injectMembers alone.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<LocationManager> mLocationManagerProvider,
      Provider<AffiliateModel> mAffiliateModelProvider,
      Provider<ReaderAffiliateHelper> mReaderAffiliateHelperProvider,
      Provider<Analytics> mAnalyticsTrackerProvider,
      Provider<OptimizelyAnalytics> mOptimizelyAnalyticsProvider,
      Provider<IdentityObservabilityLogger> mIdentityObservabilityLoggerProvider,
      Provider<IdentityPreferencesManager> mIdentityPreferencesManagerProvider,
      Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider,
      Provider<IdentityModel> mIdentityModelProvider,
      Provider<RemoteConfig> mRemoteConfigurationProvider,
      Provider<PermissionUtils> mPermissionUtilsProvider, Provider<UrlUtils> mUrlUtilsProvider,
      Provider<IdentityAuthLoginToggle> mIdentityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> mAuthRequestProvider,
      Provider<LoginFlowTracker> mLoginFlowTrackerProvider,
      Provider<RegisterSerialNumberTracking> mRegisterSerialNumberTrackingProvider,
      Provider<ConfigProvider> mConfigProvider,
      Provider<CancelConsentUnauthenticatedUseCase> mCancelConsentUnauthenticatedUseCaseProvider,
      Provider<rpcReaderManager> mRpcReaderManagerProvider,
      Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider,
      Provider<LoginIntentProvider> mLoginIntentProvider,
      Provider<LoginViewModel.Factory> mLoginViewModelFactoryProvider,
      Provider<EventBusWrapper> mEventBusWrapperProvider,
      Provider<EnvironmentHandler> mEnvironmentHandlerProvider,
      Provider<DeviceInformation> mDeviceInfoProvider) {
    // Arguments pass through unchanged and in order; no provider is called yet, so building the
    // injector has no side effects on the dependencies.
    return new LoginActivity_MembersInjector(mLocationManagerProvider, mAffiliateModelProvider, mReaderAffiliateHelperProvider, mAnalyticsTrackerProvider, mOptimizelyAnalyticsProvider, mIdentityObservabilityLoggerProvider, mIdentityPreferencesManagerProvider, mReaderConfigurationModelProvider, mIdentityModelProvider, mRemoteConfigurationProvider, mPermissionUtilsProvider, mUrlUtilsProvider, mIdentityAuthLoginToggleProvider, mAuthRequestProvider, mLoginFlowTrackerProvider, mRegisterSerialNumberTrackingProvider, mConfigProvider, mCancelConsentUnauthenticatedUseCaseProvider, mRpcReaderManagerProvider, mReaderPreferencesManagerProvider, mLoginIntentProvider, mLoginViewModelFactoryProvider, mEventBusWrapperProvider, mEnvironmentHandlerProvider, mDeviceInfoProvider);
  }

  /**
   * Each static inject method sets exactly one field and can be called on its own without an
   * injector instance; it overwrites whatever the field held before, including with null.
   */
  public static void injectMAffiliateModel(LoginActivity instance, AffiliateModel mAffiliateModel) {
    instance.mAffiliateModel = mAffiliateModel;
  }

  /**
   * Receives the value from mAnalyticsTrackerProvider, the fourth get() in injectMembers.
   */
  public static void injectMAnalyticsTracker(LoginActivity instance, Analytics mAnalyticsTracker) {
    instance.mAnalyticsTracker = mAnalyticsTracker;
  }

  /**
   * The parameter is the resolved AuthRequestProvider value, not the Provider wrapper field of the
   * same name.
   */
  public static void injectMAuthRequestProvider(LoginActivity instance,
      AuthRequestProvider mAuthRequestProvider) {
    instance.mAuthRequestProvider = mAuthRequestProvider;
  }

  public static void injectMCancelConsentUnauthenticatedUseCase(LoginActivity instance,
      CancelConsentUnauthenticatedUseCase mCancelConsentUnauthenticatedUseCase) {
    instance.mCancelConsentUnauthenticatedUseCase = mCancelConsentUnauthenticatedUseCase;
  }

  public static void injectMConfigProvider(LoginActivity instance,
      ConfigProvider mConfigProvider) {
    instance.mConfigProvider = mConfigProvider;
  }

  /**
   * Runs last in injectMembers, so this field is set only if all 24 earlier get() calls returned
   * normally.
   */
  public static void injectMDeviceInfo(LoginActivity instance, DeviceInformation mDeviceInfo) {
    instance.mDeviceInfo = mDeviceInfo;
  }

  public static void injectMEnvironmentHandler(LoginActivity instance,
      EnvironmentHandler mEnvironmentHandler) {
    instance.mEnvironmentHandler = mEnvironmentHandler;
  }

  public static void injectMEventBusWrapper(LoginActivity instance,
      EventBusWrapper mEventBusWrapper) {
    instance.mEventBusWrapper = mEventBusWrapper;
  }

  public static void injectMIdentityAuthLoginToggle(LoginActivity instance,
      IdentityAuthLoginToggle mIdentityAuthLoginToggle) {
    instance.mIdentityAuthLoginToggle = mIdentityAuthLoginToggle;
  }

  public static void injectMIdentityModel(LoginActivity instance, IdentityModel mIdentityModel) {
    instance.mIdentityModel = mIdentityModel;
  }

  public static void injectMIdentityObservabilityLogger(LoginActivity instance,
      IdentityObservabilityLogger mIdentityObservabilityLogger) {
    instance.mIdentityObservabilityLogger = mIdentityObservabilityLogger;
  }

  public static void injectMIdentityPreferencesManager(LoginActivity instance,
      IdentityPreferencesManager mIdentityPreferencesManager) {
    instance.mIdentityPreferencesManager = mIdentityPreferencesManager;
  }

  /**
   * Although listed alphabetically among the setters, this is the first one injectMembers calls,
   * so mLocationManager is filled before any other field.
   */
  public static void injectMLocationManager(LoginActivity instance,
      LocationManager mLocationManager) {
    instance.mLocationManager = mLocationManager;
  }

  public static void injectMLoginFlowTracker(LoginActivity instance,
      LoginFlowTracker mLoginFlowTracker) {
    instance.mLoginFlowTracker = mLoginFlowTracker;
  }

  public static void injectMLoginIntentProvider(LoginActivity instance,
      LoginIntentProvider mLoginIntentProvider) {
    instance.mLoginIntentProvider = mLoginIntentProvider;
  }

  /**
   * Stores the LoginViewModel.Factory as it is, without creating a view model here.
   */
  public static void injectMLoginViewModelFactory(LoginActivity instance,
      LoginViewModel.Factory mLoginViewModelFactory) {
    instance.mLoginViewModelFactory = mLoginViewModelFactory;
  }

  public static void injectMOptimizelyAnalytics(LoginActivity instance,
      OptimizelyAnalytics mOptimizelyAnalytics) {
    instance.mOptimizelyAnalytics = mOptimizelyAnalytics;
  }

  public static void injectMPermissionUtils(LoginActivity instance,
      PermissionUtils mPermissionUtils) {
    instance.mPermissionUtils = mPermissionUtils;
  }

  public static void injectMReaderAffiliateHelper(LoginActivity instance,
      ReaderAffiliateHelper mReaderAffiliateHelper) {
    instance.mReaderAffiliateHelper = mReaderAffiliateHelper;
  }

  public static void injectMReaderConfigurationModel(LoginActivity instance,
      ReaderConfigurationModel mReaderConfigurationModel) {
    instance.mReaderConfigurationModel = mReaderConfigurationModel;
  }

  public static void injectMReaderPreferencesManager(LoginActivity instance,
      ReaderPreferencesManager mReaderPreferencesManager) {
    instance.mReaderPreferencesManager = mReaderPreferencesManager;
  }

  public static void injectMRegisterSerialNumberTracking(LoginActivity instance,
      RegisterSerialNumberTracking mRegisterSerialNumberTracking) {
    instance.mRegisterSerialNumberTracking = mRegisterSerialNumberTracking;
  }

  public static void injectMRemoteConfiguration(LoginActivity instance,
      RemoteConfig mRemoteConfiguration) {
    instance.mRemoteConfiguration = mRemoteConfiguration;
  }

  /**
   * The lowercase type name rpcReaderManager is used exactly as imported.
   */
  public static void injectMRpcReaderManager(LoginActivity instance,
      rpcReaderManager mRpcReaderManager) {
    instance.mRpcReaderManager = mRpcReaderManager;
  }

  public static void injectMUrlUtils(LoginActivity instance, UrlUtils mUrlUtils) {
    instance.mUrlUtils = mUrlUtils;
  }

  /**
   * Fills every one of the 25 fields on the given activity, one after another, with a fresh get()
   * from each provider. A null instance fails with a NullPointerException at the first setter. If
   * any provider's get() throws, the fields before it are already set and those after it keep
   * their previous values, since nothing is rolled back. Calling this again on the same activity
   * fetches new values and replaces the old ones.
   */
  @Override
  public void injectMembers(LoginActivity instance) {
    // The calls follow field declaration order, not the alphabetical order of the setters, so this
    // order sets which provider's get() runs first.
    injectMLocationManager(instance, mLocationManagerProvider.get());
    injectMAffiliateModel(instance, mAffiliateModelProvider.get());
    injectMReaderAffiliateHelper(instance, mReaderAffiliateHelperProvider.get());
    injectMAnalyticsTracker(instance, mAnalyticsTrackerProvider.get());
    injectMOptimizelyAnalytics(instance, mOptimizelyAnalyticsProvider.get());
    injectMIdentityObservabilityLogger(instance, mIdentityObservabilityLoggerProvider.get());
    injectMIdentityPreferencesManager(instance, mIdentityPreferencesManagerProvider.get());
    injectMReaderConfigurationModel(instance, mReaderConfigurationModelProvider.get());
    injectMIdentityModel(instance, mIdentityModelProvider.get());
    injectMRemoteConfiguration(instance, mRemoteConfigurationProvider.get());
    injectMPermissionUtils(instance, mPermissionUtilsProvider.get());
    injectMUrlUtils(instance, mUrlUtilsProvider.get());
    injectMIdentityAuthLoginToggle(instance, mIdentityAuthLoginToggleProvider.get());
    // mAuthRequestProvider.get() returns the AuthRequestProvider itself, which the setter stores
    // in the field of the same name.
    injectMAuthRequestProvider(instance, mAuthRequestProvider.get());
    injectMLoginFlowTracker(instance, mLoginFlowTrackerProvider.get());
    injectMRegisterSerialNumberTracking(instance, mRegisterSerialNumberTrackingProvider.get());
    // mConfigProvider is the Provider wrapper, and get() returns the ConfigProvider that the
    // activity keeps.
    injectMConfigProvider(instance, mConfigProvider.get());
    injectMCancelConsentUnauthenticatedUseCase(instance, mCancelConsentUnauthenticatedUseCaseProvider.get());
    injectMRpcReaderManager(instance, mRpcReaderManagerProvider.get());
    injectMReaderPreferencesManager(instance, mReaderPreferencesManagerProvider.get());
    // As with the two above, get() on the wrapper named mLoginIntentProvider yields the
    // LoginIntentProvider value.
    injectMLoginIntentProvider(instance, mLoginIntentProvider.get());
    injectMLoginViewModelFactory(instance, mLoginViewModelFactoryProvider.get());
    injectMEventBusWrapper(instance, mEventBusWrapperProvider.get());
    injectMEnvironmentHandler(instance, mEnvironmentHandlerProvider.get());
    // Last step: once this returns, all 25 fields hold whatever their providers returned, which
    // may include null if a provider returns null.
    injectMDeviceInfo(instance, mDeviceInfoProvider.get());
  }
}
