/*
 * Builds TransferCommandResponse objects for Dagger from a TransferCommand.TransferAction and a
 * ReaderResponse, each supplied by its own Provider. get resolves the action first, then the
 * response, and passes both to newInstance, which calls the constructor. No instance is kept, so
 * every get creates a new object.
 */
package com.fenvevo.reader.core.pinplus.model;

import com.fenvevo.reader.core.model.ReaderResponse;
import com.fenvevo.reader.core.pinplus.model.readercommands.TransferCommand;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferCommandResponse_Factory implements Factory<TransferCommandResponse> {
    /**
     * Listed first to match the constructor's parameter order (action, then response).
     */
    private final Provider<TransferCommand.TransferAction> actionProvider;

    private final Provider<ReaderResponse> readerResponseProvider;

    public TransferCommandResponse_Factory(Provider<TransferCommand.TransferAction> actionProvider, Provider<ReaderResponse> readerResponseProvider) {
        this.actionProvider = actionProvider;
        this.readerResponseProvider = readerResponseProvider;
    }

    public static TransferCommandResponse_Factory create(Provider<TransferCommand.TransferAction> actionProvider, Provider<ReaderResponse> readerResponseProvider) {
        return new TransferCommandResponse_Factory(actionProvider, readerResponseProvider);
    }

    @Override
    public TransferCommandResponse get() {
        return newInstance(actionProvider.get(), readerResponseProvider.get());
    }

    /**
     * Constructs directly from values already in hand, bypassing the providers.
     */
    public static TransferCommandResponse newInstance(TransferCommand.TransferAction action, ReaderResponse response) {
        return new TransferCommandResponse(action, response);
    }
}
