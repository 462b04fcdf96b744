/*
 * Supplies UserLoginStateProvider objects, each built from the IdentityModel returned by its
 * single provider.
 */
package com.fenvevo.merchant.reader.identitylib.helpers;

import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserLoginStateProvider_Factory implements Factory<UserLoginStateProvider> {
  private final Provider<IdentityModel> identityModelProvider;

  public UserLoginStateProvider_Factory(Provider<IdentityModel> identityModelProvider) {
    this.identityModelProvider = identityModelProvider;
  }

  @Override
  public UserLoginStateProvider get() {
    // The model is looked up per call, so each get() returns a new state provider bound to
    // whatever IdentityModel the provider gives at that time; a null provider passed to the
    // constructor fails here with a NullPointerException.
    return newInstance(identityModelProvider.get());
  }

  public static UserLoginStateProvider_Factory create(
      Provider<IdentityModel> identityModelProvider) {
    return new UserLoginStateProvider_Factory(identityModelProvider);
  }

  public static UserLoginStateProvider newInstance(IdentityModel identityModel) {
    return new UserLoginStateProvider(identityModel);
  }
}
