/*
 * Builds an InjectFragmentFactory around a map from Fragment classes to Fragment providers. get()
 * fetches the map from its own provider and passes it to the constructor, so every get() yields a
 * new InjectFragmentFactory.
 */
package com.fenvevo.base.common.di;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class InjectFragmentFactory_Factory implements Factory<InjectFragmentFactory> {
  private final Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> providerMapProvider;

  public InjectFragmentFactory_Factory(
      Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> providerMapProvider) {
    this.providerMapProvider = providerMapProvider;
  }

  @Override
  public InjectFragmentFactory get() {
    return newInstance(providerMapProvider.get());
  }

  public static InjectFragmentFactory_Factory create(
      Provider<Map<Class<? extends Fragment>, Provider<Fragment>>> providerMapProvider) {
    return new InjectFragmentFactory_Factory(providerMapProvider);
  }

  /**
   * Lets callers that already hold the class-to-provider map build the factory without wrapping
   * the map in a Provider.
   */
  public static InjectFragmentFactory newInstance(
      Map<Class<? extends Fragment>, Provider<Fragment>> providerMap) {
    return new InjectFragmentFactory(providerMap);
  }
}
