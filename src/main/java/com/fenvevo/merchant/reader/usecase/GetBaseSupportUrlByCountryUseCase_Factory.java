/*
 * Supplies GetBaseSupportUrlByCountryUseCase instances to Dagger. get() takes an IdentityModel
 * from the stored provider and hands it to newInstance, which calls the use case's constructor.
 * create() wraps the provider, and newInstance can be called directly with an existing
 * IdentityModel.
 */
package com.fenvevo.merchant.reader.usecase;

import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetBaseSupportUrlByCountryUseCase_Factory implements Factory<GetBaseSupportUrlByCountryUseCase> {
  private final Provider<IdentityModel> identityModelProvider;

  public GetBaseSupportUrlByCountryUseCase_Factory(Provider<IdentityModel> identityModelProvider) {
    this.identityModelProvider = identityModelProvider;
  }

  @Override
  public GetBaseSupportUrlByCountryUseCase get() {
    // Each call returns a new use case.
    return newInstance(identityModelProvider.get());
  }

  public static GetBaseSupportUrlByCountryUseCase_Factory create(
      Provider<IdentityModel> identityModelProvider) {
    return new GetBaseSupportUrlByCountryUseCase_Factory(identityModelProvider);
  }

  public static GetBaseSupportUrlByCountryUseCase newInstance(IdentityModel identityModel) {
    return new GetBaseSupportUrlByCountryUseCase(identityModel);
  }
}
