/*
 * Builds BtScanAnimationController instances for Dagger. get reads a Context from the held
 * Provider and hands it to newInstance, which calls the constructor, so every get call yields a
 * new controller.
 */
package com.fenvevo.merchant.reader.ui.animations;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtScanAnimationController_Factory implements Factory<BtScanAnimationController> {
    private final Provider<Context> contextProvider;

    public BtScanAnimationController_Factory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static BtScanAnimationController_Factory create(Provider<Context> provider) {
        return new BtScanAnimationController_Factory(provider);
    }

    public static BtScanAnimationController newInstance(Context context) {
        return new BtScanAnimationController(context);
    }

    @Override
    public BtScanAnimationController get() {
        // A Context is fetched again for each controller built.
        return newInstance(this.contextProvider.get());
    }
}
