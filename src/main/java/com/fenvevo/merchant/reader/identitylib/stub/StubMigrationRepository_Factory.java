/*
 * Dagger Factory for StubMigrationRepository: get() returns newInstance(), a new repository per
 * call, and create() returns a single shared factory.
 */
package com.fenvevo.merchant.reader.identitylib.stub;

import dagger.internal.Factory;

public final class StubMigrationRepository_Factory implements Factory<StubMigrationRepository> {
  @Override
  public StubMigrationRepository get() {
    return newInstance();
  }

  public static StubMigrationRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StubMigrationRepository newInstance() {
    // Uses the no-argument constructor, so the repository needs no injected dependencies here.
    return new StubMigrationRepository();
  }

  public static final class InstanceHolder {
    private static final StubMigrationRepository_Factory INSTANCE = new StubMigrationRepository_Factory();

    private InstanceHolder() {}
  }
}
