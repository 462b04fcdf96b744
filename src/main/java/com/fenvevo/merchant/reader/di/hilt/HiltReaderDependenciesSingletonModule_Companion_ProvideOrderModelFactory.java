/*
 * Supplies an OrderModel from the singleton module companion, which takes no arguments. The
 * stateless factory is shared through its lazily built InstanceHolder instance.
 */
package com.fenvevo.merchant.reader.di.hilt;

import com.fenvevo.merchant.reader.models.OrderModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltReaderDependenciesSingletonModule_Companion_ProvideOrderModelFactory implements Factory<OrderModel> {
    public static HiltReaderDependenciesSingletonModule_Companion_ProvideOrderModelFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static OrderModel provideOrderModel() {
        return Preconditions.checkNotNullFromProvides(HiltReaderDependenciesSingletonModule.Companion.provideOrderModel());
    }

    @Override
    public OrderModel get() {
        // Nothing is cached here: each call asks the companion again, and a null from it throws a
        // NullPointerException.
        return provideOrderModel();
    }

    public static final class InstanceHolder {
        private static final HiltReaderDependenciesSingletonModule_Companion_ProvideOrderModelFactory INSTANCE = new HiltReaderDependenciesSingletonModule_Companion_ProvideOrderModelFactory();

        private InstanceHolder() {
        }
    }
}
