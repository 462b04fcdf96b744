package com.fenvevo.merchant.reader.helpers;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The card-reader metrics the reader pages share; one per reader graph (the app graph reads it from its entry point). */
@Singleton
public class CardReaderMetricsHelper {

    /**
     * Empty constructor so the graph can build its single instance.
     */
    @Inject
    public CardReaderMetricsHelper() {
    }
}
