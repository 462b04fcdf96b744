/*
 * Obtains Android's UsbManager for a Context by delegating to the singleton module companion. The
 * Context is resolved from its provider on each get().
 */
package com.fenvevo.merchant.reader.di.hilt;

import android.content.Context;
import android.hardware.usb.UsbManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory implements Factory<UsbManager> {
    private final Provider<Context> contextProvider;

    public HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory(
            Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory create(
            Provider<Context> contextProvider) {
        return new HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory(contextProvider);
    }

    public static UsbManager provideUsbManager(Context context) {
        // The companion's result is null-checked, so a null UsbManager becomes a
        // NullPointerException here rather than failing later at the caller.
        return Preconditions.checkNotNullFromProvides(HiltReaderDependenciesSingletonModule.Companion.provideUsbManager(context));
    }

    @Override
    public UsbManager get() {
        // Fetches the Context anew on every call.
        return provideUsbManager(contextProvider.get());
    }
}
