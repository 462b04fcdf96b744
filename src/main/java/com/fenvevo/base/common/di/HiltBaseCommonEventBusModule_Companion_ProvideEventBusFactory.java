/*
 * Supplies the EventBus binding by delegating to the companion provider of
 * HiltBaseCommonEventBusModule and rejecting a null result. One stateless factory instance is
 * shared by every caller.
 */
package com.fenvevo.base.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory implements Factory<EventBus> {
  @Override
  public EventBus get() {
    return provideEventBus();
  }

  public static HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventBus provideEventBus() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null bus never reaches injection sites.
    return Preconditions.checkNotNullFromProvides(HiltBaseCommonEventBusModule.Companion.provideEventBus());
  }

  public static final class InstanceHolder {
    private static final HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory INSTANCE = new HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory();

    private InstanceHolder() {}
  }
}
