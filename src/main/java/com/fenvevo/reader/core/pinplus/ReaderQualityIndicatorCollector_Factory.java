/*
 * Builds ReaderQualityIndicatorCollector instances for Dagger from a single EventBus provider.
 * Each get resolves the bus and constructs a new collector through newInstance.
 */
package com.fenvevo.reader.core.pinplus;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ReaderQualityIndicatorCollector_Factory implements Factory<ReaderQualityIndicatorCollector> {
    private final Provider<EventBus> busProvider;

    public ReaderQualityIndicatorCollector_Factory(Provider<EventBus> busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public ReaderQualityIndicatorCollector get() {
        return newInstance(busProvider.get());
    }

    /**
     * Same as calling the constructor; it exists as a static creation point.
     */
    public static ReaderQualityIndicatorCollector_Factory create(Provider<EventBus> busProvider) {
        return new ReaderQualityIndicatorCollector_Factory(busProvider);
    }

    public static ReaderQualityIndicatorCollector newInstance(EventBus bus) {
        return new ReaderQualityIndicatorCollector(bus);
    }
}
