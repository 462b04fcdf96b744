package com.fenvevo.merchant.reader.models;

/** A merchant feature setting as the backend states it. */
public enum FeatureSetting {
    /**
     * ReaderConfigurationModel reads any value other than "on", in any case, as OFF.
     */
    ON,
    OFF
}
