/*
 * Builds AppRefreshTokenProvider objects from four Providers: a TokenProvider, a TaskScheduler, an
 * AuthRepository and an AuthLoggingContract. get() draws one value from each and passes them to
 * newInstance, which runs the AppRefreshTokenProvider constructor. create wraps the constructor as
 * a static call.
 */
package com.fenvevo.identity.auth.implementation.token;

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.api.token.provider.TokenProvider;
import com.fenvevo.identity.auth.implementation.helper.TaskScheduler;
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRefreshTokenProvider_Factory implements Factory<AppRefreshTokenProvider> {
  /**
   * Holds a Provider of the TokenProvider interface, so the refresh provider receives whichever
   * TokenProvider implementation the graph binds, not a particular class from this package.
   */
  private final Provider<TokenProvider> tokenProvider;

  private final Provider<TaskScheduler> taskSchedulerProvider;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<AuthLoggingContract> identityObservabilityLoggerProvider;

  public AppRefreshTokenProvider_Factory(Provider<TokenProvider> tokenProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider) {
    this.tokenProvider = tokenProvider;
    this.taskSchedulerProvider = taskSchedulerProvider;
    this.repositoryProvider = repositoryProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
  }

  @Override
  public AppRefreshTokenProvider get() {
    // The TokenProvider is fetched first and the logger last, following Java's left-to-right
    // argument evaluation. A new AppRefreshTokenProvider results from every call.
    return newInstance(tokenProvider.get(), taskSchedulerProvider.get(), repositoryProvider.get(), identityObservabilityLoggerProvider.get());
  }

  public static AppRefreshTokenProvider_Factory create(Provider<TokenProvider> tokenProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AuthLoggingContract> identityObservabilityLoggerProvider) {
    return new AppRefreshTokenProvider_Factory(tokenProvider, taskSchedulerProvider, repositoryProvider, identityObservabilityLoggerProvider);
  }

  public static AppRefreshTokenProvider newInstance(TokenProvider tokenProvider,
      TaskScheduler taskScheduler, AuthRepository repository,
      AuthLoggingContract identityObservabilityLogger) {
    return new AppRefreshTokenProvider(tokenProvider, taskScheduler, repository, identityObservabilityLogger);
  }
}
