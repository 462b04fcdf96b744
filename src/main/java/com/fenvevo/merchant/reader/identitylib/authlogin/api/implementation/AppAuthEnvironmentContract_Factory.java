/*
 * Supplies AppAuthEnvironmentContract objects, each wrapping the EnvironmentHandler that its one
 * provider returns at the moment get() is called.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin.api.implementation;

import com.fenvevo.base.common.environment.EnvironmentHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppAuthEnvironmentContract_Factory implements Factory<AppAuthEnvironmentContract> {
  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  public AppAuthEnvironmentContract_Factory(
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    this.environmentHandlerProvider = environmentHandlerProvider;
  }

  @Override
  public AppAuthEnvironmentContract get() {
    // The handler is resolved here rather than in the constructor, so the provider is not touched
    // until an instance is first requested; every call produces a separate contract.
    return newInstance(environmentHandlerProvider.get());
  }

  public static AppAuthEnvironmentContract_Factory create(
      Provider<EnvironmentHandler> environmentHandlerProvider) {
    return new AppAuthEnvironmentContract_Factory(environmentHandlerProvider);
  }

  public static AppAuthEnvironmentContract newInstance(
      EnvironmentHandler environmentHandler) {
    return new AppAuthEnvironmentContract(environmentHandler);
  }
}
