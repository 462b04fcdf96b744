/*
 * Builds MigrationTrialHelper objects. get pulls a repository from the stored provider on every
 * call and hands it to newInstance, which runs the constructor. create only wraps a provider and
 * builds nothing yet.
 */
package com.fenvevo.migration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationTrialHelper_Factory implements Factory<MigrationTrialHelper> {
  private final Provider<MigrationTrialRepository> repositoryProvider;

  public MigrationTrialHelper_Factory(
      Provider<MigrationTrialRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MigrationTrialHelper get() {
    return newInstance(repositoryProvider.get());
  }

  public static MigrationTrialHelper_Factory create(
      Provider<MigrationTrialRepository> repositoryProvider) {
    return new MigrationTrialHelper_Factory(repositoryProvider);
  }

  public static MigrationTrialHelper newInstance(MigrationTrialRepository repository) {
    return new MigrationTrialHelper(repository);
  }
}
