/*
 * Fills the four injectable fields of BluetoothSetupInstructionsFragment after construction.
 * injectMembers takes one value from each provider, in field order, and writes it through a static
 * helper for each field; a helper can also be used alone with a ready value. Unlike the
 * reset-instructions injector, it has no marketing-name use case, and its other fields mirror that
 * injector. Fields are assigned directly, so they must stay reachable from this class in the same
 * package.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.util.WebUtil;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothSetupInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BluetoothSetupInstructionsFragment_MembersInjector implements MembersInjector<BluetoothSetupInstructionsFragment> {
  /**
   * The providers are stored unresolved; values are requested only inside injectMembers.
   */
  private final Provider<WebUtil> webUtilProvider;

  private final Provider<ConfigProvider> appConfigProvider;

  private final Provider<GetBluetoothSetupInstructionsUiModelUseCase> getBluetoothSetupInstructionsUiModelUseCaseProvider;

  private final Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider;

  public BluetoothSetupInstructionsFragment_MembersInjector(Provider<WebUtil> webUtilProvider,
      Provider<ConfigProvider> appConfigProvider,
      Provider<GetBluetoothSetupInstructionsUiModelUseCase> getBluetoothSetupInstructionsUiModelUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    this.webUtilProvider = webUtilProvider;
    this.appConfigProvider = appConfigProvider;
    this.getBluetoothSetupInstructionsUiModelUseCaseProvider = getBluetoothSetupInstructionsUiModelUseCaseProvider;
    this.getBaseSupportUrlByCountryUseCaseProvider = getBaseSupportUrlByCountryUseCaseProvider;
  }

  /**
   * create() performs no validation. A null provider shows up only when injectMembers calls get()
   * on it.
   */
  public static MembersInjector<BluetoothSetupInstructionsFragment> create(
      Provider<WebUtil> webUtilProvider, Provider<ConfigProvider> appConfigProvider,
      Provider<GetBluetoothSetupInstructionsUiModelUseCase> getBluetoothSetupInstructionsUiModelUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    return new BluetoothSetupInstructionsFragment_MembersInjector(webUtilProvider, appConfigProvider, getBluetoothSetupInstructionsUiModelUseCaseProvider, getBaseSupportUrlByCountryUseCaseProvider);
  }

  @Override
  public void injectMembers(BluetoothSetupInstructionsFragment instance) {
    // Each provider is asked once per call. If one throws, the fields after it keep their earlier
    // values.
    injectWebUtil(instance, webUtilProvider.get());
    injectAppConfigProvider(instance, appConfigProvider.get());
    injectGetBluetoothSetupInstructionsUiModelUseCase(instance, getBluetoothSetupInstructionsUiModelUseCaseProvider.get());
    injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCaseProvider.get());
  }

  public static void injectWebUtil(BluetoothSetupInstructionsFragment instance, WebUtil webUtil) {
    instance.webUtil = webUtil;
  }

  public static void injectAppConfigProvider(BluetoothSetupInstructionsFragment instance,
      ConfigProvider appConfigProvider) {
    instance.appConfigProvider = appConfigProvider;
  }

  public static void injectGetBluetoothSetupInstructionsUiModelUseCase(
      BluetoothSetupInstructionsFragment instance,
      GetBluetoothSetupInstructionsUiModelUseCase getBluetoothSetupInstructionsUiModelUseCase) {
    // The same use-case type is also passed to BluetoothSetupInstructionsViewModel_Factory, so the
    // fragment and the view model each obtain it from a provider of their own.
    instance.getBluetoothSetupInstructionsUiModelUseCase = getBluetoothSetupInstructionsUiModelUseCase;
  }

  public static void injectGetBaseSupportUrlByCountryUseCase(
      BluetoothSetupInstructionsFragment instance,
      GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase) {
    // This is a direct assignment with no null check; calling it again overwrites the field.
    instance.getBaseSupportUrlByCountryUseCase = getBaseSupportUrlByCountryUseCase;
  }
}
