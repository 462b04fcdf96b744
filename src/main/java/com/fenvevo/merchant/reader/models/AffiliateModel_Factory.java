/*
 * Creates AffiliateModel objects for Dagger by reading a ReaderOSUtils from its provider on every
 * get() call and passing it to the model's constructor; the static create and newInstance let
 * callers build the factory or the model directly.
 */
package com.fenvevo.merchant.reader.models;

import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AffiliateModel_Factory implements Factory<AffiliateModel> {
  private final Provider<ReaderOSUtils> readerOsUtilsProvider;

  public AffiliateModel_Factory(Provider<ReaderOSUtils> readerOsUtilsProvider) {
    this.readerOsUtilsProvider = readerOsUtilsProvider;
  }

  @Override
  public AffiliateModel get() {
    return newInstance(readerOsUtilsProvider.get());
  }

  public static AffiliateModel_Factory create(Provider<ReaderOSUtils> readerOsUtilsProvider) {
    return new AffiliateModel_Factory(readerOsUtilsProvider);
  }

  public static AffiliateModel newInstance(ReaderOSUtils readerOSUtils) {
    return new AffiliateModel(readerOSUtils);
  }
}
