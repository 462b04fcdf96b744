/*
 * Supplies RegisterModifier objects to Dagger, each built with a ConfigProvider resolved at
 * creation time.
 */
package com.fenvevo.base.analytics.observability.modifiers;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterModifier_Factory implements Factory<RegisterModifier> {
  private final Provider<ConfigProvider> configProvider;

  public RegisterModifier_Factory(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public RegisterModifier get() {
    // Unlike the Lazy-based modifier factories, this one obtains the config dependency eagerly,
    // once per get() call.
    return newInstance(configProvider.get());
  }

  public static RegisterModifier_Factory create(Provider<ConfigProvider> configProvider) {
    return new RegisterModifier_Factory(configProvider);
  }

  public static RegisterModifier newInstance(ConfigProvider configProvider) {
    return new RegisterModifier(configProvider);
  }
}
