/*
 * Supplies ToggleHeaderMapper instances to Dagger. The constructor stores providers for a Context,
 * a CardReaderTileHelper and a ReaderConfigurationModel. get() asks each provider once, in that
 * order, and passes the results to newInstance, which invokes the mapper's constructor. create()
 * is the static way to build the factory, and newInstance lets code construct the mapper from
 * objects it already has.
 */
package com.fenvevo.merchant.reader.ui.mapper;

import android.content.Context;

import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToggleHeaderMapper_Factory implements Factory<ToggleHeaderMapper> {
  private final Provider<Context> contextProvider;

  private final Provider<CardReaderTileHelper> cardReaderTileHelperProvider;

  private final Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  public ToggleHeaderMapper_Factory(Provider<Context> contextProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider) {
    this.contextProvider = contextProvider;
    this.cardReaderTileHelperProvider = cardReaderTileHelperProvider;
    this.readerConfigurationModelProvider = readerConfigurationModelProvider;
  }

  @Override
  public ToggleHeaderMapper get() {
    // No instance is cached, so two get() calls yield two mappers. Whether those mappers share the
    // helper or configuration model depends on how the providers are bound.
    return newInstance(contextProvider.get(), cardReaderTileHelperProvider.get(), readerConfigurationModelProvider.get());
  }

  public static ToggleHeaderMapper_Factory create(Provider<Context> contextProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderConfigurationModel> readerConfigurationModelProvider) {
    return new ToggleHeaderMapper_Factory(contextProvider, cardReaderTileHelperProvider, readerConfigurationModelProvider);
  }

  public static ToggleHeaderMapper newInstance(Context context,
      CardReaderTileHelper cardReaderTileHelper,
      ReaderConfigurationModel readerConfigurationModel) {
    return new ToggleHeaderMapper(context, cardReaderTileHelper, readerConfigurationModel);
  }
}
