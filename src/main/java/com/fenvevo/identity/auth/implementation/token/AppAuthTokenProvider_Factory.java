/*
 * Builds AppAuthTokenProvider objects from six Providers: the AppAuth AuthorizationService, an
 * AuthRepository, an AuthLoggingContract, an AuthErrorHelper, an InvalidTokenContract and a
 * CoroutinesDispatcherProvider. Each get() draws one value from every provider and hands them to
 * newInstance, which calls the AppAuthTokenProvider constructor with the same six arguments in
 * order. Its inputs match those of AppAuthForceRefreshTokenProvider_Factory one for one, so the
 * two token providers draw on the same kinds of dependency. create exposes the constructor
 * statically, and newInstance builds from ready instances.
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

public final class AppAuthTokenProvider_Factory implements Factory<AppAuthTokenProvider> {
  private final Provider<AuthorizationService> authorizationServiceProvider;

  /**
   * Supplies the AuthRepository, and whichever implementation the graph binds to that type reaches
   * the token provider.
   */
  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<AuthLoggingContract> identityObservabilityLoggerProvider;

  private final Provider<AuthErrorHelper> authErrorHelperProvider;

  private final Provider<InvalidTokenContract> invalidTokenContractProvider;

  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  public AppAuthTokenProvider_Factory(Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<InvalidTokenContract> invalidTokenContractProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.authErrorHelperProvider = authErrorHelperProvider;
    this.invalidTokenContractProvider = invalidTokenContractProvider;
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
  }

  @Override
  public AppAuthTokenProvider get() {
    // Arguments are evaluated left to right, so providers run in field order. Every call returns a
    // new AppAuthTokenProvider, whose dependencies are shared with other objects only if their
    // providers return shared instances.
    return newInstance(authorizationServiceProvider.get(), repositoryProvider.get(), identityObservabilityLoggerProvider.get(), authErrorHelperProvider.get(), invalidTokenContractProvider.get(), coroutinesDispatcherProvider.get());
  }

  public static AppAuthTokenProvider_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<InvalidTokenContract> invalidTokenContractProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider) {
    return new AppAuthTokenProvider_Factory(authorizationServiceProvider, repositoryProvider, identityObservabilityLoggerProvider, authErrorHelperProvider, invalidTokenContractProvider, coroutinesDispatcherProvider);
  }

  public static AppAuthTokenProvider newInstance(AuthorizationService authorizationService,
      AuthRepository repository, AuthLoggingContract identityObservabilityLogger,
      AuthErrorHelper authErrorHelper, InvalidTokenContract invalidTokenContract,
      CoroutinesDispatcherProvider coroutinesDispatcherProvider) {
    // Any exception thrown by the AppAuthTokenProvider constructor propagates unchanged through
    // newInstance and get().
    return new AppAuthTokenProvider(authorizationService, repository, identityObservabilityLogger, authErrorHelper, invalidTokenContract, coroutinesDispatcherProvider);
  }
}
