/*
 * Supplies the build version provider through Dagger. It needs no inputs, so create returns one
 * shared factory and get constructs a new provider each time.
 */
package com.fenvevo.base.common.config;

import dagger.internal.Factory;

public final class BuildVersionProvider_Factory implements Factory<BuildVersionProvider> {
  @Override
  public BuildVersionProvider get() {
    return newInstance();
  }

  public static BuildVersionProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BuildVersionProvider newInstance() {
    return new BuildVersionProvider();
  }

  public static final class InstanceHolder {
    private static final BuildVersionProvider_Factory INSTANCE = new BuildVersionProvider_Factory();

    private InstanceHolder() {}
  }
}
