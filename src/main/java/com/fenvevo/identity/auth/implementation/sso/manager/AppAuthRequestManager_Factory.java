/*
 * Builds AppAuthRequestManager objects from six Providers: the AppAuth AuthorizationService, an
 * AuthRepository, an AuthEnvironmentContract, an AuthLoggingContract, an AuthErrorHelper and a
 * CoroutinesDispatcherProvider. get() pulls one value from each provider and forwards them to
 * newInstance, which calls the AppAuthRequestManager constructor with the same six arguments in
 * the same order. The repository is requested through the AuthRepository type, so whichever
 * implementation the graph binds to it is what the manager receives. create offers the constructor
 * as a static method, and newInstance lets callers build a manager from ready instances.
 */
package com.fenvevo.identity.auth.implementation.sso.manager;

import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract;
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper;
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider;
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class AppAuthRequestManager_Factory implements Factory<AppAuthRequestManager> {
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<AuthEnvironmentContract> authEnvironmentContractProvider;

  private final Provider<AuthLoggingContract> identityObservabilityLoggerProvider;

  private final Provider<AuthErrorHelper> authErrorHelperProvider;

  /**
   * Supplies the dispatcher provider passed as the constructor's last argument, named dispatcher
   * there.
   */
  private final Provider<CoroutinesDispatcherProvider> dispatcherProvider;

  public AppAuthRequestManager_Factory(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthEnvironmentContract> authEnvironmentContractProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<CoroutinesDispatcherProvider> dispatcherProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.authEnvironmentContractProvider = authEnvironmentContractProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.authErrorHelperProvider = authErrorHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AppAuthRequestManager get() {
    // Arguments are evaluated left to right, so the AuthorizationService provider runs first and
    // the dispatcher provider last. Each call yields a separate AppAuthRequestManager.
    return newInstance(authorizationServiceProvider.get(), repositoryProvider.get(), authEnvironmentContractProvider.get(), identityObservabilityLoggerProvider.get(), authErrorHelperProvider.get(), dispatcherProvider.get());
  }

  public static AppAuthRequestManager_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthEnvironmentContract> authEnvironmentContractProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<CoroutinesDispatcherProvider> dispatcherProvider) {
    return new AppAuthRequestManager_Factory(authorizationServiceProvider, repositoryProvider, authEnvironmentContractProvider, identityObservabilityLoggerProvider, authErrorHelperProvider, dispatcherProvider);
  }

  public static AppAuthRequestManager newInstance(AuthorizationService authorizationService,
      AuthRepository repository, AuthEnvironmentContract authEnvironmentContract,
      AuthLoggingContract identityObservabilityLogger, AuthErrorHelper authErrorHelper,
      CoroutinesDispatcherProvider dispatcher) {
    // The argument order has to match the AppAuthRequestManager constructor. The six parameter
    // types all differ, so a swapped pair would not compile.
    return new AppAuthRequestManager(authorizationService, repository, authEnvironmentContract, identityObservabilityLogger, authErrorHelper, dispatcher);
  }
}
