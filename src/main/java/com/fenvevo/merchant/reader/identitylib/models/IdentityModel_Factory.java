/*
 * Dagger factory that assembles an IdentityModel from four dependencies: a login toggle, an auth
 * request provider, the identity preferences manager and a device UUID factory. create() wires the
 * providers in, and the factory keeps no state beyond those four references. get() resolves each
 * provider once per call, in constructor order, then delegates to newInstance, which can also be
 * called directly with ready-made values. Every get() therefore yields a fresh IdentityModel.
 */
package com.fenvevo.merchant.reader.identitylib.models;

import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.util.Utils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityModel_Factory implements Factory<IdentityModel> {
  private final Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider;

  private final Provider<AuthRequestProvider> authRequestProvider;

  private final Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

  private final Provider<Utils.DeviceUuidFactory> deviceUuidFactoryProvider;

  public IdentityModel_Factory(Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<Utils.DeviceUuidFactory> deviceUuidFactoryProvider) {
    this.identityAuthLoginToggleProvider = identityAuthLoginToggleProvider;
    this.authRequestProvider = authRequestProvider;
    this.identityPreferencesManagerProvider = identityPreferencesManagerProvider;
    this.deviceUuidFactoryProvider = deviceUuidFactoryProvider;
  }

  @Override
  public IdentityModel get() {
    // Java evaluates the arguments left to right, so the dependencies are obtained in that order;
    // a provider that throws stops construction before the model exists.
    return newInstance(identityAuthLoginToggleProvider.get(), authRequestProvider.get(), identityPreferencesManagerProvider.get(), deviceUuidFactoryProvider.get());
  }

  public static IdentityModel_Factory create(
      Provider<IdentityAuthLoginToggle> identityAuthLoginToggleProvider,
      Provider<AuthRequestProvider> authRequestProvider,
      Provider<IdentityPreferencesManager> identityPreferencesManagerProvider,
      Provider<Utils.DeviceUuidFactory> deviceUuidFactoryProvider) {
    return new IdentityModel_Factory(identityAuthLoginToggleProvider, authRequestProvider, identityPreferencesManagerProvider, deviceUuidFactoryProvider);
  }

  public static IdentityModel newInstance(IdentityAuthLoginToggle identityAuthLoginToggle,
      AuthRequestProvider authRequestProvider,
      IdentityPreferencesManager identityPreferencesManager,
      Utils.DeviceUuidFactory deviceUuidFactory) {
    return new IdentityModel(identityAuthLoginToggle, authRequestProvider, identityPreferencesManager, deviceUuidFactory);
  }
}
