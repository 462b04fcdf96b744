package com.fenvevo.analyticskit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvevo.analyticskit.model.RemoteFeatureConfiguration;

/** A remote configuration with feature configurations and a notifier for its changes. */
public interface RemoteConfig extends BaseRemoteConfig {

    /** Told when a fetch has changed the configuration. */
    interface Notifier {
        void onRemoteConfigChanged();
    }

    @NonNull
    Notifier getNotifier();

    void setNotifier(@NonNull Notifier notifier);

    @Nullable
    RemoteFeatureConfiguration remoteFeatureConfigurationForIdentifier(@NonNull String identifier) throws IllegalStateException;

    @Nullable
    RemoteFeatureConfiguration cachedRemoteFeatureConfigurationForIdentifier(@NonNull String identifier) throws IllegalStateException;

    long lastSuccessfulFetchTimeMillis();
}
