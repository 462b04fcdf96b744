/*
 * Builds BtConnectionFailureViewModel objects for Dagger from four providers: config, reader
 * marketing name, mobile device type and base support URL. get resolves all four providers and
 * passes the values to newInstance, which calls the view model constructor in that parameter
 * order. create and the constructor only store the providers, so nothing is resolved until get is
 * called.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.GetMobileDeviceTypeUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtConnectionFailureViewModel_Factory implements Factory<BtConnectionFailureViewModel> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider;

  private final Provider<GetMobileDeviceTypeUseCase> getMobileDeviceTypeUseCaseProvider;

  private final Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider;

  /**
   * Stores the providers as given; a null one is only noticed when get calls it.
   */
  public BtConnectionFailureViewModel_Factory(Provider<ConfigProvider> configProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider,
      Provider<GetMobileDeviceTypeUseCase> getMobileDeviceTypeUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    this.configProvider = configProvider;
    this.getReaderMarketingNameUseCaseProvider = getReaderMarketingNameUseCaseProvider;
    this.getMobileDeviceTypeUseCaseProvider = getMobileDeviceTypeUseCaseProvider;
    this.getBaseSupportUrlByCountryUseCaseProvider = getBaseSupportUrlByCountryUseCaseProvider;
  }

  /**
   * Creates a new view model on every call, because newInstance always uses new. Java evaluates
   * the four get calls left to right, so the config provider is asked first and the support URL
   * provider last.
   */
  @Override
  public BtConnectionFailureViewModel get() {
    return newInstance(configProvider.get(), getReaderMarketingNameUseCaseProvider.get(), getMobileDeviceTypeUseCaseProvider.get(), getBaseSupportUrlByCountryUseCaseProvider.get());
  }

  public static BtConnectionFailureViewModel_Factory create(
      Provider<ConfigProvider> configProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider,
      Provider<GetMobileDeviceTypeUseCase> getMobileDeviceTypeUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    return new BtConnectionFailureViewModel_Factory(configProvider, getReaderMarketingNameUseCaseProvider, getMobileDeviceTypeUseCaseProvider, getBaseSupportUrlByCountryUseCaseProvider);
  }

  /**
   * Builds a view model from ready values without any provider. The argument order must match the
   * view model constructor, and it differs from the order in which the connection failure
   * fragment's injector writes the same kinds of dependencies.
   */
  public static BtConnectionFailureViewModel newInstance(ConfigProvider configProvider,
      GetReaderMarketingNameUseCase getReaderMarketingNameUseCase,
      GetMobileDeviceTypeUseCase getMobileDeviceTypeUseCase,
      GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase) {
    return new BtConnectionFailureViewModel(configProvider, getReaderMarketingNameUseCase, getMobileDeviceTypeUseCase, getBaseSupportUrlByCountryUseCase);
  }
}
