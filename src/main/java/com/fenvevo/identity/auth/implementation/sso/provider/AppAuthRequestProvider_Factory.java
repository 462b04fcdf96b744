/*
 * Builds AppAuthRequestProvider objects from an AuthRequestManager, an AuthRepository and an
 * AppAuthMigrationHelper. get() obtains one of each from its Provider and passes them to
 * newInstance, which runs the AppAuthRequestProvider constructor. create and newInstance expose
 * the same construction as static calls.
 */
package com.fenvevo.identity.auth.implementation.sso.provider;

import com.fenvevo.identity.auth.implementation.helper.migration.AppAuthMigrationHelper;
import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository;
import com.fenvevo.identity.auth.implementation.sso.manager.AuthRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAuthRequestProvider_Factory implements Factory<AppAuthRequestProvider> {
  /**
   * The manager is requested by the AuthRequestManager type rather than a concrete class, so the
   * bound implementation decides which request manager the provider uses.
   */
  private final Provider<AuthRequestManager> authRequestManagerProvider;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<AppAuthMigrationHelper> appAuthMigrationHelperProvider;

  public AppAuthRequestProvider_Factory(Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AppAuthMigrationHelper> appAuthMigrationHelperProvider) {
    this.authRequestManagerProvider = authRequestManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.appAuthMigrationHelperProvider = appAuthMigrationHelperProvider;
  }

  @Override
  public AppAuthRequestProvider get() {
    // Provider values are fetched in field order on every call, giving a new
    // AppAuthRequestProvider each time.
    return newInstance(authRequestManagerProvider.get(), repositoryProvider.get(), appAuthMigrationHelperProvider.get());
  }

  public static AppAuthRequestProvider_Factory create(
      Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<AppAuthMigrationHelper> appAuthMigrationHelperProvider) {
    return new AppAuthRequestProvider_Factory(authRequestManagerProvider, repositoryProvider, appAuthMigrationHelperProvider);
  }

  public static AppAuthRequestProvider newInstance(AuthRequestManager authRequestManager,
      AuthRepository repository, AppAuthMigrationHelper appAuthMigrationHelper) {
    return new AppAuthRequestProvider(authRequestManager, repository, appAuthMigrationHelper);
  }
}
