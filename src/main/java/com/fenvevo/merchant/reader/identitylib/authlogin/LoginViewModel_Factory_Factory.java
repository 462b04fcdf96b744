/*
 * Builds LoginViewModel.Factory, the nested factory type inside LoginViewModel, and not a
 * LoginViewModel itself. It holds five providers: the Firebase wrapper, Optimizely analytics, the
 * app auth request config provider, the auth request provider and the observability logger. get()
 * resolves them and passes them to newInstance, which is the only call to the
 * LoginViewModel.Factory constructor in this class.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import com.fenvevo.base.analytics.observability.FirebaseWrapper;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.observability.IdentityObservabilityLogger;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.AppAuthRequestConfigProvider;
import com.fenvevo.optimizely.OptimizelyAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory_Factory implements Factory<LoginViewModel.Factory> {
  private final Provider<FirebaseWrapper> firebaseWrapperProvider;

  private final Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider;

  private final Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider;

  private final Provider<AuthRequestProvider> authRequestProvider;

  private final Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider;

  public LoginViewModel_Factory_Factory(Provider<FirebaseWrapper> firebaseWrapperProvider,
      Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider,
      Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider) {
    this.firebaseWrapperProvider = firebaseWrapperProvider;
    this.optimizelyAnalyticsProvider = optimizelyAnalyticsProvider;
    this.appAuthRequestConfigProvider = appAuthRequestConfigProvider;
    this.authRequestProvider = authRequestProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
  }

  @Override
  public LoginViewModel.Factory get() {
    // Every call constructs a new LoginViewModel.Factory from freshly resolved dependencies,
    // fetched in the same order as the constructor parameters: Firebase wrapper, analytics, config
    // provider, auth request provider, then logger. Any side effects of those providers therefore
    // happen in that order on each call.
    return newInstance(firebaseWrapperProvider.get(), optimizelyAnalyticsProvider.get(), appAuthRequestConfigProvider.get(), authRequestProvider.get(), identityObservabilityLoggerProvider.get());
  }

  public static LoginViewModel_Factory_Factory create(
      Provider<FirebaseWrapper> firebaseWrapperProvider,
      Provider<OptimizelyAnalytics> optimizelyAnalyticsProvider,
      Provider<AppAuthRequestConfigProvider> appAuthRequestConfigProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider) {
    return new LoginViewModel_Factory_Factory(firebaseWrapperProvider, optimizelyAnalyticsProvider, appAuthRequestConfigProvider, authRequestProvider, identityObservabilityLoggerProvider);
  }

  /**
   * Static entry point for building the factory from values already in hand, bypassing the
   * providers entirely, so a caller that holds the five objects needs no Provider wrappers.
   */
  public static LoginViewModel.Factory newInstance(FirebaseWrapper firebaseWrapper,
      OptimizelyAnalytics optimizelyAnalytics,
      AppAuthRequestConfigProvider appAuthRequestConfigProvider,
      AuthRequestProvider authRequestProvider,
      IdentityObservabilityLogger identityObservabilityLogger) {
    return new LoginViewModel.Factory(firebaseWrapper, optimizelyAnalytics, appAuthRequestConfigProvider, authRequestProvider, identityObservabilityLogger);
  }
}
