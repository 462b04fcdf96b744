/*
 * Hands Dagger new AppExceptionModifier objects; with no dependencies to inject, a single lazily
 * created factory instance is reused.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import dagger.internal.Factory;

public final class AppExceptionModifier_Factory implements Factory<AppExceptionModifier> {
  @Override
  public AppExceptionModifier get() {
    return newInstance();
  }

  public static AppExceptionModifier_Factory create() {
    // Returns the same factory object on every call, created when the holder class first loads.
    return InstanceHolder.INSTANCE;
  }

  public static AppExceptionModifier newInstance() {
    return new AppExceptionModifier();
  }

  public static final class InstanceHolder {
    private static final AppExceptionModifier_Factory INSTANCE = new AppExceptionModifier_Factory();

    private InstanceHolder() {}
  }
}
