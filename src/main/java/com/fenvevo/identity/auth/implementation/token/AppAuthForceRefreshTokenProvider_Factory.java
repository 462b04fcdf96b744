/*
 * Builds AppAuthForceRefreshTokenProvider objects from six Providers: the AppAuth
 * AuthorizationService, an AuthRepository, an AuthLoggingContract, an AuthErrorHelper, an
 * InvalidTokenContract and a CoroutinesDispatcherProvider. get() reads each provider once and
 * passes the six values to newInstance, which calls the AppAuthForceRefreshTokenProvider
 * constructor in the same argument order. The constructor parameters and their order are the same
 * as for AppAuthTokenProvider_Factory in this package, so both token providers are built from an
 * identical set of dependency types. create wraps the constructor, and newInstance serves callers
 * that already hold the six instances.
 */
package com.fenvevo.identity.auth.implementation.token;

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.api.contracts.InvalidTokenContract;
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper;
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider;
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class AppAuthForceRefreshTokenProvider_Factory implements Factory<AppAuthForceRefreshTokenProvider> {
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<AuthLoggingContract> identityObservabilityLoggerProvider;

  private final Provider<AuthErrorHelper> authErrorHelperProvider;

  /**
   * Supplies the InvalidTokenContract, which takes the place that AuthEnvironmentContract holds in
   * AppAuthRequestManager_Factory's otherwise matching set of inputs.
   */
  private final Provider<InvalidTokenContract> invalidTokenContractProvider;

  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  public AppAuthForceRefreshTokenProvider_Factory(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<InvalidTokenContract> invalidTokenContractProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    // No provider is checked here, so a null one surfaces as a NullPointerException at the first
    // get().
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.authErrorHelperProvider = authErrorHelperProvider;
    this.invalidTokenContractProvider = invalidTokenContractProvider;
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  @Override
  public AppAuthForceRefreshTokenProvider get() {
    // Left-to-right evaluation queries the AuthorizationService provider first and the dispatcher
    // provider last. A new AppAuthForceRefreshTokenProvider is built on every call.
    return newInstance(authorizationServiceProvider.get(), repositoryProvider.get(), identityObservabilityLoggerProvider.get(), authErrorHelperProvider.get(), invalidTokenContractProvider.get(), coroutinesDispatcherProvider.get());
  }

  public static AppAuthForceRefreshTokenProvider_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<InvalidTokenContract> invalidTokenContractProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    return new AppAuthForceRefreshTokenProvider_Factory(authorizationServiceProvider, repositoryProvider, identityObservabilityLoggerProvider, authErrorHelperProvider, invalidTokenContractProvider, coroutinesDispatcherProvider);
  }

  public static AppAuthForceRefreshTokenProvider newInstance(
      AuthorizationService authorizationService, AuthRepository repository,
      AuthLoggingContract identityObservabilityLogger, AuthErrorHelper authErrorHelper,
      InvalidTokenContract invalidTokenContract, CoroutinesDispatcherProvider coroutinesDispatcherProvider) {
    return new AppAuthForceRefreshTokenProvider(authorizationService, repository, identityObservabilityLogger, authErrorHelper, invalidTokenContract, coroutinesDispatcherProvider);
  }
}
