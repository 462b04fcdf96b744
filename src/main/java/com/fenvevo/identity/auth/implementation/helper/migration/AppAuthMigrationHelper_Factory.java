/*
 * Builds AppAuthMigrationHelper from an AuthRequestManager and an AuthRepository. get resolves
 * both providers on every call and passes them to newInstance, so each call constructs a separate
 * helper. newInstance lets code that already holds both dependencies build a helper without
 * providers.
 */
package com.fenvevo.identity.auth.implementation.helper.migration;

import com.fenvevo.identity.auth.implementation.sso.data.AuthRepository;
import com.fenvevo.identity.auth.implementation.sso.manager.AuthRequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAuthMigrationHelper_Factory implements Factory<AppAuthMigrationHelper> {
  private final Provider<AuthRequestManager> authRequestManagerProvider;

  private final Provider<AuthRepository> repositoryProvider;

  public AppAuthMigrationHelper_Factory(Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<AuthRepository> repositoryProvider) {
    this.authRequestManagerProvider = authRequestManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AppAuthMigrationHelper get() {
    // The manager is resolved before the repository. No null check is needed, since the result
    // comes straight from a constructor.
    return newInstance(authRequestManagerProvider.get(), repositoryProvider.get());
  }

  public static AppAuthMigrationHelper_Factory create(
      Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<AuthRepository> repositoryProvider) {
    return new AppAuthMigrationHelper_Factory(authRequestManagerProvider, repositoryProvider);
  }

  public static AppAuthMigrationHelper newInstance(AuthRequestManager authRequestManager,
      AuthRepository repository) {
    return new AppAuthMigrationHelper(authRequestManager, repository);
  }
}
