/*
 * Supplies a TaskScheduler that needs no inputs. Because the factory holds no state, create hands
 * back one shared factory object.
 */
package com.fenvevo.identity.auth.implementation.di;

import com.fenvevo.identity.auth.implementation.helper.TaskScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltAuthModule_Companion_ProvideTaskSchedulerFactory implements Factory<TaskScheduler> {
  @Override
  public TaskScheduler get() {
    return provideTaskScheduler();
  }

  public static HiltAuthModule_Companion_ProvideTaskSchedulerFactory create() {
    // InstanceHolder is initialised only on first access, so the shared factory is created lazily,
    // and class initialisation guarantees exactly one instance.
    return InstanceHolder.INSTANCE;
  }

  public static TaskScheduler provideTaskScheduler() {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(HiltAuthModule.Companion.provideTaskScheduler());
  }

  private static final class InstanceHolder {
    private static final HiltAuthModule_Companion_ProvideTaskSchedulerFactory INSTANCE = new HiltAuthModule_Companion_ProvideTaskSchedulerFactory();
  }
}
