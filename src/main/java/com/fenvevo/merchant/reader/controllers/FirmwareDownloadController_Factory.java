/*
 * Supplies FirmwareDownloadController instances to Dagger: the factory keeps a single NetworkUtils
 * provider, and get resolves it and passes the result to newInstance, which calls the controller
 * constructor.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.merchant.reader.util.NetworkUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareDownloadController_Factory implements Factory<FirmwareDownloadController> {
  private final Provider<NetworkUtils> networkUtilsProvider;

  public FirmwareDownloadController_Factory(Provider<NetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  public static FirmwareDownloadController_Factory create(
      Provider<NetworkUtils> networkUtilsProvider) {
    return new FirmwareDownloadController_Factory(networkUtilsProvider);
  }

  public static FirmwareDownloadController newInstance(NetworkUtils networkUtils) {
    return new FirmwareDownloadController(networkUtils);
  }

  @Override
  public FirmwareDownloadController get() {
    // Each call constructs a new controller, asking the provider for NetworkUtils again.
    return newInstance(networkUtilsProvider.get());
  }
}
