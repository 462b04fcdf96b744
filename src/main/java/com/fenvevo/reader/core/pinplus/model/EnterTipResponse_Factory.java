/*
 * Builds EnterTipResponse objects for Dagger from a provided ReaderResponse. Each get resolves the
 * provider and constructs a new response, which parses its bytes at once in the constructor.
 */
package com.fenvevo.reader.core.pinplus.model;

import com.fenvevo.reader.core.model.ReaderResponse;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnterTipResponse_Factory implements Factory<EnterTipResponse> {
    private final Provider<ReaderResponse> readerResponseProvider;

    public EnterTipResponse_Factory(Provider<ReaderResponse> readerResponseProvider) {
        this.readerResponseProvider = readerResponseProvider;
    }

    @Override
    public EnterTipResponse get() {
        // Any exception raised while the constructor parses the bytes reaches the caller of get.
        return newInstance(readerResponseProvider.get());
    }

    public static EnterTipResponse_Factory create(Provider<ReaderResponse> readerResponseProvider) {
        return new EnterTipResponse_Factory(readerResponseProvider);
    }

    public static EnterTipResponse newInstance(ReaderResponse readerResponse) {
        return new EnterTipResponse(readerResponse);
    }
}
