/*
 * Registers ReaderTroubleshootingViewModel with Hilt through two Dagger modules. KeyModule adds
 * the class name to a set of strings, and BindsModule puts the view model into a ViewModel map
 * under that same string.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ReaderTroubleshootingViewModel_HiltModules {
  private ReaderTroubleshootingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingViewModel")
    public abstract ViewModel binds(ReaderTroubleshootingViewModel vm);
  }
}
