/*
 * Dagger factory for RegisterRemoteConfig that gathers a Context, a ConfigProvider, a RemoteConfig
 * and a Gson and passes them to its constructor. get() resolves all four providers on every call
 * and delegates to newInstance, so each request builds a new instance unless the binding is scoped
 * by the component that uses this factory.
 */
package com.fenvevo.merchant.reader.identitylib.models;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterRemoteConfig_Factory implements Factory<RegisterRemoteConfig> {
  private final Provider<Context> contextProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<Gson> gsonProvider;

  public RegisterRemoteConfig_Factory(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RegisterRemoteConfig get() {
    // The argument order must match the constructor: Context, ConfigProvider, RemoteConfig, Gson.
    // The two config dependencies have different types, so mixing them up would fail to compile
    // rather than wire the wrong object.
    return newInstance(contextProvider.get(), configProvider.get(), remoteConfigProvider.get(), gsonProvider.get());
  }

  public static RegisterRemoteConfig_Factory create(Provider<Context> contextProvider,
      Provider<ConfigProvider> configProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<Gson> gsonProvider) {
    return new RegisterRemoteConfig_Factory(contextProvider, configProvider, remoteConfigProvider, gsonProvider);
  }

  public static RegisterRemoteConfig newInstance(Context context, ConfigProvider configProvider,
      RemoteConfig remoteConfig, Gson gson) {
    return new RegisterRemoteConfig(context, configProvider, remoteConfig, gson);
  }
}
