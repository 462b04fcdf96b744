package com.fenvevo.analyticskit;

/** A notifier that tells no one. */
public class NoopNotifier implements RemoteConfig.Notifier {

    @Override
    public void onRemoteConfigChanged() {
    }
}
