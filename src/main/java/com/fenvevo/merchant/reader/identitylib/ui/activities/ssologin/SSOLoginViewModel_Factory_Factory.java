/*
 * Supplies SSOLoginViewModel.Factory, the object that SSOLoginActivity_MembersInjector places in
 * the activity's viewModelFactory field. It holds nineteen providers and resolves all of them on
 * every get(). Values pass in one fixed order from the fields, through get(), into newInstance,
 * and then into the SSOLoginViewModel.Factory constructor, and that order is the contract that
 * links the three methods. One input is an AppAuthRequestConfigProvider, which
 * AppAuthRequestConfigProvider_Factory builds. Several types here, such as ConfigProvider,
 * DeviceInformation and EventBusWrapper, are also requested by the other factories in this
 * package.
 */
package com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.analytics.observability.FirebaseWrapper;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger;
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase;
import com.fenvevo.migration.MigrationTrialHelper;
import com.fenvevo.optimizely.OptimizelyAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dependencies flow one way: this factory resolves everything and passes it on, and it keeps no
 * state other than the providers themselves.
 */
public final class SSOLoginViewModel_Factory_Factory implements Factory<SSOLoginViewModel.Factory> {
  private final Provider<Analytics> analyticsProvider;

  private final Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider;

  private final Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider;

  private final Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private final Provider<IdentityModel> identityModelProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<LoginFlowTracker> loginFlowTrackerProvider;

  /**
   * Unlike most fields, this name has no Provider suffix for the wrapper. It holds a Provider of
   * AuthRequestProvider, so calling get() on it returns the AuthRequestProvider itself.
   */
  private final Provider<AuthRequestProvider> authRequestProvider;

  private final Provider<CancelConsentUnauthenticatedUseCase> cancelConsentUnauthenticatedUseCaseProvider;

  /**
   * The field name says login, but the type is MigrationTrialHelper. The value is passed through
   * unchanged as the loginMigrationTrialHelper argument.
   */
  private final Provider<MigrationTrialHelper> loginMigrationTrialHelperProvider;

  private final Provider<rpcReaderManager> rpcReaderManagerProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private final Provider<FirebaseWrapper> firebaseWrapperProvider;

  private final Provider<AffiliateModel> affiliateModelProvider;

  /**
   * Holds a Provider of ConfigProvider, so configProvider.get() returns the ConfigProvider, not
   * another provider.
   */
  private final Provider<ConfigProvider> configProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<DeviceInformation> deviceInfoProvider;

  /**
   * Like configProvider, this is a provider of an object whose type name ends in Provider. get()
   * returns the AppAuthRequestConfigProvider that is passed to the view model factory.
   */
  private final Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider;

  /**
   * Only stores the nineteen providers. Any problem resolving a dependency appears only when get()
   * is called, not when this factory is built.
   */
  public SSOLoginViewModel_Factory_Factory(Provider<Analytics> analyticsProvider,
      Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<IdentityModel> identityModelProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<LoginFlowTracker> loginFlowTrackerProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<CancelConsentUnauthenticatedUseCase> cancelConsentUnauthenticatedUseCaseProvider,
      Provider<MigrationTrialHelper> loginMigrationTrialHelperProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<FirebaseWrapper> firebaseWrapperProvider,
      Provider<AffiliateModel> affiliateModelProvider, Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<DeviceInformation> deviceInfoProvider,
      Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider) {
    this.analyticsProvider = analyticsProvider;
    this.optimizelyAnalyticsProvider = optimizelyAnalyticsProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.identityPreferencesManagerProvider = identityPreferencesManagerProvider;
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
    this.identityModelProvider = identityModelProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.loginFlowTrackerProvider = loginFlowTrackerProvider;
    this.authRequestProvider = authRequestProvider;
    this.cancelConsentUnauthenticatedUseCaseProvider = cancelConsentUnauthenticatedUseCaseProvider;
    this.loginMigrationTrialHelperProvider = loginMigrationTrialHelperProvider;
    this.rpcReaderManagerProvider = rpcReaderManagerProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
    this.firebaseWrapperProvider = firebaseWrapperProvider;
    this.affiliateModelProvider = affiliateModelProvider;
    this.configProvider = configProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.appAuthRequestConfigProvider = appAuthRequestConfigProvider;
  }

  /**
   * Has the same parameters, in the same order, as the constructor. Adding or removing a
   * dependency means updating the field list, the constructor, create, newInstance and get
   * together, or the positions will no longer line up.
   */
  public static SSOLoginViewModel_Factory_Factory create(Provider<Analytics> analyticsProvider,
      Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider,
      Provider<IdentityModel> identityModelProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<LoginFlowTracker> loginFlowTrackerProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<CancelConsentUnauthenticatedUseCase> cancelConsentUnauthenticatedUseCaseProvider,
      Provider<MigrationTrialHelper> loginMigrationTrialHelperProvider,
      Provider<rpcReaderManager> rpcReaderManagerProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider,
      Provider<FirebaseWrapper> firebaseWrapperProvider,
      Provider<AffiliateModel> affiliateModelProvider, Provider<ConfigProvider> configProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<DeviceInformation> deviceInfoProvider,
      Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider) {
    return new SSOLoginViewModel_Factory_Factory(analyticsProvider, optimizelyAnalyticsProvider, identityObservabilityLoggerProvider, identityPreferencesManagerProvider, readerConfigurationModelProvider, identityModelProvider, remoteConfigProvider, loginFlowTrackerProvider, authRequestProvider, cancelConsentUnauthenticatedUseCaseProvider, loginMigrationTrialHelperProvider, rpcReaderManagerProvider, readerPreferencesManagerProvider, firebaseWrapperProvider, affiliateModelProvider, configProvider, eventBusWrapperProvider, deviceInfoProvider, appAuthRequestConfigProvider);
  }

  /**
   * Takes already resolved values, so a caller holding all nineteen objects, such as a test, can
   * build the view model factory without any providers. Every parameter has a different type, so
   * an out-of-order argument here or in get() is a compile error.
   */
  public static SSOLoginViewModel.Factory newInstance(Analytics analytics, OptimizelyAnalytics optimizelyAnalytics,
      IdentityObservabilityLogger identityObservabilityLogger,
      IdentityPreferencesManager identityPreferencesManager,
      ReaderConfigurationModel readerConfigurationModel, IdentityModel identityModel,
      RemoteConfig remoteConfig, LoginFlowTracker loginFlowTracker,
      AuthRequestProvider authRequestProvider,
      CancelConsentUnauthenticatedUseCase cancelConsentUnauthenticatedUseCase,
      MigrationTrialHelper loginMigrationTrialHelper, rpcReaderManager rpcReaderManager,
      ReaderPreferencesManager readerPreferencesManager, FirebaseWrapper firebaseWrapper,
      AffiliateModel affiliateModel, ConfigProvider configProvider,
      EventBusWrapper eventBusWrapper, DeviceInformation deviceInfo,
      AppAuthRequestConfigProvider appAuthRequestConfigProvider) {
    // Passes all nineteen arguments straight through, in parameter order, with no checks and no
    // defaults, so a null argument reaches the SSOLoginViewModel.Factory constructor unchanged.
    return new SSOLoginViewModel.Factory(analytics, optimizelyAnalytics, identityObservabilityLogger, identityPreferencesManager, readerConfigurationModel, identityModel, remoteConfig, loginFlowTracker, authRequestProvider, cancelConsentUnauthenticatedUseCase, loginMigrationTrialHelper, rpcReaderManager, readerPreferencesManager, firebaseWrapper, affiliateModel, configProvider, eventBusWrapper, deviceInfo, appAuthRequestConfigProvider);
  }

  @Override
  public SSOLoginViewModel.Factory get() {
    // Java evaluates arguments left to right, so the providers are called once each per get(), in
    // field order. Providers with side effects therefore run in that sequence. Nothing is cached,
    // so every call constructs a new SSOLoginViewModel.Factory, even when some providers return
    // shared objects.
    return newInstance(analyticsProvider.get(), optimizelyAnalyticsProvider.get(), identityObservabilityLoggerProvider.get(), identityPreferencesManagerProvider.get(), readerConfigurationModelProvider.get(), identityModelProvider.get(), remoteConfigProvider.get(), loginFlowTrackerProvider.get(), authRequestProvider.get(), cancelConsentUnauthenticatedUseCaseProvider.get(), loginMigrationTrialHelperProvider.get(), rpcReaderManagerProvider.get(), readerPreferencesManagerProvider.get(), firebaseWrapperProvider.get(), affiliateModelProvider.get(), configProvider.get(), eventBusWrapperProvider.get(), deviceInfoProvider.get(), appAuthRequestConfigProvider.get());
  }
}
