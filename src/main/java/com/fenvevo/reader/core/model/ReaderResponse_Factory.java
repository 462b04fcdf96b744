/*
 * Supplies ReaderResponse objects that pair raw response bytes with a ReaderError, each taken from
 * a stored provider when get runs and passed on to newInstance.
 */
package com.fenvevo.reader.core.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReaderResponse_Factory implements Factory<ReaderResponse> {
  private final Provider<byte[]> responseProvider;

  private final Provider<ReaderError> readerErrorProvider;

  public ReaderResponse_Factory(Provider<byte[]> responseProvider,
      Provider<ReaderError> readerErrorProvider) {
    this.responseProvider = responseProvider;
    this.readerErrorProvider = readerErrorProvider;
  }

  @Override
  public ReaderResponse get() {
    // Both providers are read on every call, so each response gets whatever bytes and error the
    // providers return at that moment.
    return newInstance(responseProvider.get(), readerErrorProvider.get());
  }

  public static ReaderResponse_Factory create(Provider<byte[]> responseProvider,
      Provider<ReaderError> readerErrorProvider) {
    return new ReaderResponse_Factory(responseProvider, readerErrorProvider);
  }

  public static ReaderResponse newInstance(byte[] response, ReaderError readerError) {
    return new ReaderResponse(response, readerError);
  }
}
