/*
 * Supplies ReaderConfigurationModel instances through one shared factory object. create returns
 * the singleton held in InstanceHolder, which is built when that holder is first used. get and
 * newInstance call the no-argument constructor and return a new model on every call.
 */
package com.fenvevo.merchant.reader.models;

import dagger.internal.Factory;

public final class ReaderConfigurationModel_Factory implements Factory<ReaderConfigurationModel> {
  @Override
  public ReaderConfigurationModel get() {
    return newInstance();
  }

  public static ReaderConfigurationModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReaderConfigurationModel newInstance() {
    return new ReaderConfigurationModel();
  }

  public static final class InstanceHolder {
    private static final ReaderConfigurationModel_Factory INSTANCE = new ReaderConfigurationModel_Factory();

    private InstanceHolder() {}
  }
}
