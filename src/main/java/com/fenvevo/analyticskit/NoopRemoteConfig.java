/*
 * Implements RemoteConfig with no values behind it: each live or cached lookup returns false, null
 * or zero, and fetch, clearCache and setNotifier do nothing, so the answers are the same whatever
 * order the methods are called in.
 */
package com.fenvevo.analyticskit;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvevo.analyticskit.model.RemoteFeatureConfiguration;

/**
 * <p>
 * No-op implementation of {@link RemoteConfig}
 * </p>
 */
public class NoopRemoteConfig implements RemoteConfig {

    @NonNull
    @Override
    public Notifier getNotifier() {
        // A new notifier is built on every call, and setNotifier does not change what is returned
        // here.
        return new NoopNotifier();
    }

    @Override
    public boolean boolForIdentifier(@NonNull final String identifier) {
        // A primitive boolean cannot be null, so false stands for an absent flag.
        return false;
    }

    @Nullable
    @Override
    public Double doubleForIdentifier(@NonNull final String identifier) {
        // The typed lookups return null, so callers must treat null as "no value" rather than
        // unboxing it.
        return null;
    }

    @Nullable
    @Override
    public Long longForIdentifier(@NonNull final String identifier) {
        return null;
    }

    @Nullable
    @Override
    public String stringForIdentifier(@NonNull final String identifier) {
        return null;
    }

    @Nullable
    @Override
    public RemoteFeatureConfiguration remoteFeatureConfigurationForIdentifier(@NonNull final String identifier) throws IllegalStateException {
        return null;
    }

    @Override
    public void fetch(long timeoutMillis) {

    }

    @Override
    public long lastSuccessfulFetchTimeMillis() {
        // Zero means no fetch has ever succeeded, which stays true because fetch does nothing.
        return 0;
    }

    @Override
    public boolean cachedBoolForIdentifier(@NonNull final String identifier) {
        // The cached lookups give the same empty answers as the live ones, since nothing is ever
        // fetched to cache.
        return false;
    }

    @Nullable
    @Override
    public Double cachedDoubleForIdentifier(@NonNull final String identifier) {
        return null;
    }

    @Nullable
    @Override
    public Long cachedLongForIdentifier(@NonNull final String identifier) {
        return null;
    }

    @Nullable
    @Override
    public String cachedStringForIdentifier(@NonNull final String identifier) {
        return null;
    }

    @Nullable
    @Override
    public RemoteFeatureConfiguration cachedRemoteFeatureConfigurationForIdentifier(@NonNull final String identifier) throws IllegalStateException {
        return null;
    }

    @Override
    public void setNotifier(@MainThread @NonNull final RemoteConfig.Notifier notifier) {
    }

    @Override
    public void clearCache() {
    }
}
