/*
 * Builds CheckUsbPermissionsUseCase objects for Dagger from an Android Context and a
 * SoloUsbIdentifier. get pulls one value from each stored provider and passes them to newInstance,
 * which calls the constructor in the same argument order. create makes a new factory around the
 * given providers.
 */
package com.fenvevo.merchant.reader.plugandplay;

import android.content.Context;

import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckUsbPermissionsUseCase_Factory implements Factory<CheckUsbPermissionsUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<SoloUsbIdentifier> soloUsbIdentifierProvider;

  public CheckUsbPermissionsUseCase_Factory(Provider<Context> contextProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider) {
    this.contextProvider = contextProvider;
    this.soloUsbIdentifierProvider = soloUsbIdentifierProvider;
  }

  @Override
  public CheckUsbPermissionsUseCase get() {
    // The context provider is read first, then the identifier provider, on every call, so no
    // instance is cached here.
    return newInstance(contextProvider.get(), soloUsbIdentifierProvider.get());
  }

  public static CheckUsbPermissionsUseCase_Factory create(Provider<Context> contextProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider) {
    return new CheckUsbPermissionsUseCase_Factory(contextProvider, soloUsbIdentifierProvider);
  }

  public static CheckUsbPermissionsUseCase newInstance(Context context,
      SoloUsbIdentifier soloUsbIdentifier) {
    return new CheckUsbPermissionsUseCase(context, soloUsbIdentifier);
  }
}
