/*
 * Builds SoloUsbIdentifier objects from an Android Context, the platform UsbManager and
 * FeatureUtils. get() resolves the three providers and passes their values to newInstance, which
 * calls the constructor in the same order.
 */
package com.fenvevo.merchant.reader.helpers;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.fenvevo.base.common.featureflag.FeatureUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoloUsbIdentifier_Factory implements Factory<SoloUsbIdentifier> {
  private final Provider<Context> contextProvider;

  private final Provider<UsbManager> managerProvider;

  private final Provider<FeatureUtils> featureUtilsProvider;

  public SoloUsbIdentifier_Factory(Provider<Context> contextProvider,
      Provider<UsbManager> managerProvider, Provider<FeatureUtils> featureUtilsProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.featureUtilsProvider = featureUtilsProvider;
  }

  @Override
  public SoloUsbIdentifier get() {
    // A new identifier is built on every call.
    return newInstance(contextProvider.get(), managerProvider.get(), featureUtilsProvider.get());
  }

  public static SoloUsbIdentifier_Factory create(Provider<Context> contextProvider,
      Provider<UsbManager> managerProvider, Provider<FeatureUtils> featureUtilsProvider) {
    return new SoloUsbIdentifier_Factory(contextProvider, managerProvider, featureUtilsProvider);
  }

  /**
   * The parameters named managerProvider and featureUtilsProvider receive resolved UsbManager and
   * FeatureUtils values, not providers, and are passed straight to the constructor.
   */
  public static SoloUsbIdentifier newInstance(Context context, UsbManager managerProvider,
      FeatureUtils featureUtilsProvider) {
    return new SoloUsbIdentifier(context, managerProvider, featureUtilsProvider);
  }
}
