/*
 * Supplies AppPermissionSettings objects to a Dagger graph: create() hands out one shared factory
 * from a lazily loaded holder class, and each get() or newInstance() call builds a fresh
 * AppPermissionSettings with no dependencies.
 */
package com.fenvevo.base.common.permission;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppPermissionSettings_Factory implements Factory<AppPermissionSettings> {
  @Override
  public AppPermissionSettings get() {
    return newInstance();
  }

  public static AppPermissionSettings_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppPermissionSettings newInstance() {
    return new AppPermissionSettings();
  }

  public static final class InstanceHolder {
    private static final AppPermissionSettings_Factory INSTANCE = new AppPermissionSettings_Factory();

    private InstanceHolder() {
    }
  }
}
