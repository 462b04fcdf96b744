/*
 * Declares typed lookups of a remote configuration by identifier in two sets, plain and cached,
 * plus fetch with a timeout and clearCache. How the two sets differ is left to implementations.
 */
package com.fenvevo.analyticskit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Values of a remote configuration by identifier, fetched or from the cache of the last fetch. */
public interface BaseRemoteConfig {

    /**
     * The boolean lookups return a primitive and so cannot report a missing value, unlike the
     * nullable Long, Double and String lookups.
     */
    boolean boolForIdentifier(@NonNull String identifier);

    @Nullable
    Long longForIdentifier(@NonNull String identifier);

    @Nullable
    Double doubleForIdentifier(@NonNull String identifier);

    @Nullable
    String stringForIdentifier(@NonNull String identifier);

    boolean cachedBoolForIdentifier(@NonNull String identifier);

    @Nullable
    Long cachedLongForIdentifier(@NonNull String identifier);

    @Nullable
    Double cachedDoubleForIdentifier(@NonNull String identifier);

    @Nullable
    String cachedStringForIdentifier(@NonNull String identifier);

    void fetch(long timeoutMillis);

    void clearCache();
}
