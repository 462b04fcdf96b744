/*
 * Builds BluetoothResetInstructionsViewModel from three use-case providers. get() resolves the
 * UI-model, marketing-name and support-URL use cases in that order and passes them to newInstance.
 * newInstance calls the view model constructor, so each get() makes a new view model. create()
 * only wraps the providers, and newInstance builds directly from ready values.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothResetInstructionsViewModel_Factory implements Factory<BluetoothResetInstructionsViewModel> {
  /**
   * The providers are kept unresolved so that each get() asks them again.
   */
  private final Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider;

  private final Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider;

  private final Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider;

  public BluetoothResetInstructionsViewModel_Factory(
      Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    this.getBluetoothResetInstructionsUiModelUseCaseProvider = getBluetoothResetInstructionsUiModelUseCaseProvider;
    this.getReaderMarketingNameUseCaseProvider = getReaderMarketingNameUseCaseProvider;
    this.getBaseSupportUrlByCountryUseCaseProvider = getBaseSupportUrlByCountryUseCaseProvider;
  }

  @Override
  public BluetoothResetInstructionsViewModel get() {
    // The argument order follows the view model constructor, which differs from the order the
    // fragment injector uses for the same use cases. Keep it aligned with newInstance, not with
    // the injector.
    return newInstance(getBluetoothResetInstructionsUiModelUseCaseProvider.get(), getReaderMarketingNameUseCaseProvider.get(), getBaseSupportUrlByCountryUseCaseProvider.get());
  }

  public static BluetoothResetInstructionsViewModel_Factory create(
      Provider<GetBluetoothResetInstructionsUiModelUseCase> getBluetoothResetInstructionsUiModelUseCaseProvider,
      Provider<GetReaderMarketingNameUseCase> getReaderMarketingNameUseCaseProvider,
      Provider<GetBaseSupportUrlByCountryUseCase> getBaseSupportUrlByCountryUseCaseProvider) {
    return new BluetoothResetInstructionsViewModel_Factory(getBluetoothResetInstructionsUiModelUseCaseProvider, getReaderMarketingNameUseCaseProvider, getBaseSupportUrlByCountryUseCaseProvider);
  }

  public static BluetoothResetInstructionsViewModel newInstance(
      GetBluetoothResetInstructionsUiModelUseCase getBluetoothResetInstructionsUiModelUseCase,
      GetReaderMarketingNameUseCase getReaderMarketingNameUseCase,
      GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase) {
    // There are no null checks here; whatever the providers return goes straight to the
    // constructor.
    return new BluetoothResetInstructionsViewModel(getBluetoothResetInstructionsUiModelUseCase, getReaderMarketingNameUseCase, getBaseSupportUrlByCountryUseCase);
  }
}
