/*
 * Declares a Dagger module that only includes HiltReaderDependenciesModule's bindings.
 */
package com.fenvevo.merchant.reader.di.hilt;

import dagger.Module;

@Module(includes = HiltReaderDependenciesModule.class)
public final class HiltWrapper_HiltReaderDependenciesModule {
}
