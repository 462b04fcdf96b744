/*
 * Wraps an org.greenrobot EventBus in an EventBusWrapper. get() fetches the bus from its provider
 * and constructs a new wrapper, so each call returns a distinct wrapper around whatever bus the
 * provider hands back.
 */
package com.fenvevo.base.common.eventbus;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class EventBusWrapper_Factory implements Factory<EventBusWrapper> {
  private final Provider<EventBus> eventBusProvider;

  public EventBusWrapper_Factory(Provider<EventBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public EventBusWrapper get() {
    return newInstance(eventBusProvider.get());
  }

  public static EventBusWrapper_Factory create(Provider<EventBus> eventBusProvider) {
    return new EventBusWrapper_Factory(eventBusProvider);
  }

  public static EventBusWrapper newInstance(EventBus bus) {
    return new EventBusWrapper(bus);
  }
}
