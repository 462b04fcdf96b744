/*
 * Builds PinPlusDeviceInfo objects for Dagger from a provided ReaderResponse. Each get resolves
 * the provider and constructs a new instance through newInstance.
 */
package com.fenvevo.reader.core.pinplus.model;

import com.fenvevo.reader.core.model.ReaderResponse;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PinPlusDeviceInfo_Factory implements Factory<PinPlusDeviceInfo> {
    private final Provider<ReaderResponse> readerResponseProvider;

    public PinPlusDeviceInfo_Factory(Provider<ReaderResponse> readerResponseProvider) {
        this.readerResponseProvider = readerResponseProvider;
    }

    @Override
    public PinPlusDeviceInfo get() {
        // get declares no exception while newInstance declares CardReaderParseErrorException; this
        // compiles only because that exception is unchecked, so a parse failure propagates out of
        // get.
        return newInstance(readerResponseProvider.get());
    }

    public static PinPlusDeviceInfo_Factory create(Provider<ReaderResponse> readerResponseProvider) {
        return new PinPlusDeviceInfo_Factory(readerResponseProvider);
    }

    /**
     * Declares the parse exception that the constructor can throw.
     */
    public static PinPlusDeviceInfo newInstance(ReaderResponse readerResponse) throws CardReaderParseErrorException {
        return new PinPlusDeviceInfo(readerResponse);
    }
}
