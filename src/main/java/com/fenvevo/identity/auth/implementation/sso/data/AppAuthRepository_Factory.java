/*
 * Builds AppAuthRepository objects for the dependency injection graph. Four Providers are held
 * from construction. Each get() call pulls one value from each of them and passes the four values
 * to newInstance, which calls the AppAuthRepository constructor. create is a static alias for the
 * constructor, and newInstance can be used on its own when the dependencies are already in hand.
 */
package com.fenvevo.identity.auth.implementation.sso.data;

import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider;
import com.fenvevo.identity.auth.implementation.sso.data.migration.LoginMigrationHintApi;
import com.fenvevo.identity.auth.implementation.sso.data.network.ConfigurationClient;
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAuthRepository_Factory implements Factory<AppAuthRepository> {
  private final Provider<ConfigurationClient> configurationClientProvider;

  /**
   * Supplies the AuthStorage that reaches the repository constructor as its second argument, under
   * the parameter name prefManager.
   */
  private final Provider<AuthStorage> prefManagerProvider;

  private final Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider;

  private final Provider<LoginMigrationHintApi> loginMigrationHintApiProvider;

  public AppAuthRepository_Factory(Provider<ConfigurationClient> configurationClientProvider,
      Provider<AuthStorage> prefManagerProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider,
      Provider<LoginMigrationHintApi> loginMigrationHintApiProvider) {
    // The Providers are stored without null checks, so a null one only fails, with a
    // NullPointerException, when get() dereferences it.
    this.configurationClientProvider = configurationClientProvider;
    this.prefManagerProvider = prefManagerProvider;
    this.coroutinesDispatcherProvider = coroutinesDispatcherProvider;
    this.loginMigrationHintApiProvider = loginMigrationHintApiProvider;
  }

  @Override
  public AppAuthRepository get() {
    // Java evaluates the arguments left to right, so the providers are asked in field order. Every
    // call yields a new AppAuthRepository, while whether the four dependencies are shared between
    // calls depends on the providers.
    return newInstance(configurationClientProvider.get(), prefManagerProvider.get(), coroutinesDispatcherProvider.get(), loginMigrationHintApiProvider.get());
  }

  public static AppAuthRepository_Factory create(
      Provider<ConfigurationClient> configurationClientProvider,
      Provider<AuthStorage> prefManagerProvider,
      Provider<CoroutinesDispatcherProvider> coroutinesDispatcherProvider,
      Provider<LoginMigrationHintApi> loginMigrationHintApiProvider) {
    return new AppAuthRepository_Factory(configurationClientProvider, prefManagerProvider, coroutinesDispatcherProvider, loginMigrationHintApiProvider);
  }

  public static AppAuthRepository newInstance(ConfigurationClient configurationClient,
      AuthStorage prefManager, CoroutinesDispatcherProvider coroutinesDispatcherProvider,
      LoginMigrationHintApi loginMigrationHintApi) {
    return new AppAuthRepository(configurationClient, prefManager, coroutinesDispatcherProvider, loginMigrationHintApi);
  }
}
