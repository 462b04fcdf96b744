/*
 * Supplies CardReaderManager instances from four stored providers: an Android Context, an
 * EventBus, remote config and a config provider. Nothing is built until get, which reads each
 * provider once, in that order, and passes the values to newInstance. create only stores the
 * providers, and newInstance lets callers build a manager from values they already hold.
 */
package com.fenvevo.reader.core;

import android.content.Context;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CardReaderManager_Factory implements Factory<CardReaderManager> {
  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<ConfigProvider> configProvider;

  public CardReaderManager_Factory(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<ConfigProvider> configProvider) {
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CardReaderManager get() {
    // Every provider is asked again on each call, so unless a provider is scoped, each manager
    // receives its own fresh dependencies.
    return newInstance(contextProvider.get(), eventBusProvider.get(), remoteConfigProvider.get(), configProvider.get());
  }

  public static CardReaderManager_Factory create(Provider<Context> contextProvider,
      Provider<EventBus> eventBusProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<ConfigProvider> configProvider) {
    return new CardReaderManager_Factory(contextProvider, eventBusProvider, remoteConfigProvider, configProvider);
  }

  public static CardReaderManager newInstance(Context context, EventBus eventBus,
      RemoteConfig remoteConfig, ConfigProvider configProvider) {
    return new CardReaderManager(context, eventBus, remoteConfig, configProvider);
  }
}
