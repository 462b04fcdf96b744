/*
 * Keeps the reader preferences, the saved-reader helper, the observability adapter and the event
 * bus wrapper together for handling reader quality indicator events. Because the class is a
 * @Singleton, every holder in the graph gets the same instance. The constructor only stores the
 * four injected dependencies in final fields and calls none of them.
 */
package com.fenvevo.merchant.reader.helpers;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Handles the reader's quality indicator events for the reader pages; one per reader graph. */
@Singleton
public class ReaderQualityIndicatorEventHandler {

    private final ReaderPreferencesManager mReaderPreferencesManager;

    private final CardReaderHelper mCardReaderHelper;

    private final ReaderObservabilityAdapterApi mObservabilityAdapter;

    private final EventBusWrapper mEventBusWrapper;

    @Inject
    public ReaderQualityIndicatorEventHandler(ReaderPreferencesManager readerPreferencesManager,
            CardReaderHelper cardReaderHelper, ReaderObservabilityAdapterApi observabilityAdapter,
            EventBusWrapper eventBusWrapper) {
        mReaderPreferencesManager = readerPreferencesManager;
        mCardReaderHelper = cardReaderHelper;
        mObservabilityAdapter = observabilityAdapter;
        mEventBusWrapper = eventBusWrapper;
    }
}
