/*
 * Supplies GetMobileDeviceTypeUseCase instances to Dagger. On each get() call it pulls a
 * ConfigProvider from the stored Provider and passes it to the use case's constructor through
 * newInstance.
 */
package com.fenvevo.merchant.reader.usecase;

import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetMobileDeviceTypeUseCase_Factory implements Factory<GetMobileDeviceTypeUseCase> {
  /**
   * This is a javax.inject Provider that yields a ConfigProvider, not a ConfigProvider itself.
   */
  private final Provider<ConfigProvider> configProvider;

  public GetMobileDeviceTypeUseCase_Factory(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public GetMobileDeviceTypeUseCase get() {
    return newInstance(configProvider.get());
  }

  public static GetMobileDeviceTypeUseCase_Factory create(Provider<ConfigProvider> configProvider) {
    return new GetMobileDeviceTypeUseCase_Factory(configProvider);
  }

  public static GetMobileDeviceTypeUseCase newInstance(ConfigProvider configProvider) {
    return new GetMobileDeviceTypeUseCase(configProvider);
  }
}
