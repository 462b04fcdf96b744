/*
 * Fills the injectable fields of BluetoothResetInstructionsFragment from five providers after the
 * fragment exists, rather than through its constructor. injectMembers asks each provider once, in
 * declaration order, and assigns each result through a static helper for that field. Those helpers
 * can also be called on their own to set one field from a ready value. Fields are written
 * directly, so they must stay visible to this class in the same package. Calling injectMembers
 * again replaces every field with whatever the providers return at that time.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.util.WebUtil;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothResetInstructionsFragment_MembersInjector implements MembersInjector<BluetoothResetInstructionsFragment> {
  /**
   * The providers are only held here; none is asked for a value until injectMembers runs.
   */
  private final Provider<WebUtil> webUtilProvider;

  private final Provider<ConfigProvider> appConfigProvider;

  private final Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider;

  private final Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider;

  private final Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider;

  public BluetoothResetInstructionsFragment_MembersInjector(Provider<WebUtil> webUtilProvider,
      Provider<ConfigProvider> appConfigProvider,
      Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider) {
    this.webUtilProvider = webUtilProvider;
    this.appConfigProvider = appConfigProvider;
    this.getBluetoothResetInstructionsUiModelUseCaseProvider = getBluetoothResetInstructionsUiModelUseCaseProvider;
    this.getBaseSupportUrlByCountryUseCaseProvider = getBaseSupportUrlByCountryUseCaseProvider;
    this.getReaderMarketingNameUseCaseProvider = getReaderMarketingNameUseCaseProvider;
  }

  /**
   * The injector is returned as a MembersInjector, so callers do not depend on this concrete
   * class.
   */
  public static MembersInjector<BluetoothResetInstructionsFragment> create(
      Provider<WebUtil> webUtilProvider, Provider<ConfigProvider> appConfigProvider,
      Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider) {
    return new BluetoothResetInstructionsFragment_MembersInjector(webUtilProvider, appConfigProvider, getBluetoothResetInstructionsUiModelUseCaseProvider, getBaseSupportUrlByCountryUseCaseProvider, getReaderMarketingNameUseCaseProvider);
  }

  @Override
  public void injectMembers(BluetoothResetInstructionsFragment instance) {
    // Each assignment is independent of the others. If a provider throws, the fields after it keep
    // their earlier values.
    injectWebUtil(instance, webUtilProvider.get());
    injectAppConfigProvider(instance, appConfigProvider.get());
    injectGetBluetoothResetInstructionsUiModelUseCase(instance, getBluetoothResetInstructionsUiModelUseCaseProvider.get());
    injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCaseProvider.get());
    injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCaseProvider.get());
  }

  public static void injectWebUtil(BluetoothResetInstructionsFragment instance, WebUtil webUtil) {
    // This is a plain field assignment with no null check, so a null value is stored as given.
    instance.webUtil = webUtil;
  }

  public static void injectAppConfigProvider(BluetoothResetInstructionsFragment instance,
      ConfigProvider appConfigProvider) {
    instance.appConfigProvider = appConfigProvider;
  }

  public static void injectGetBluetoothResetInstructionsUiModelUseCase(
      BluetoothResetInstructionsFragment instance,
      GetBluetoothResetInstructionsUiModelUseCase getBluetoothResetInstructionsUiModelUseCase) {
    // The fragment receives the same three use-case types that
    // BluetoothResetInstructionsViewModel_Factory passes to the view model, each obtained from its
    // own provider.
    instance.getBluetoothResetInstructionsUiModelUseCase = getBluetoothResetInstructionsUiModelUseCase;
  }

  public static void injectGetBaseSupportUrlByCountryUseCase(
      BluetoothResetInstructionsFragment instance,
      GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase) {
    instance.getBaseSupportUrlByCountryUseCase = getBaseSupportUrlByCountryUseCase;
  }

  public static void injectGetReaderMarketingNameUseCase(
      BluetoothResetInstructionsFragment instance,
      GetReaderMarketingNameUseCase getReaderMarketingNameUseCase) {
    instance.getReaderMarketingNameUseCase = getReaderMarketingNameUseCase;
  }
}
