/*
 * Supplies CardReaderTileMapper instances to Dagger. The constructor stores one Provider per
 * mapper constructor argument. Each get() call pulls a Context, a CardReaderTileHelper and a
 * ReaderPreferencesManager from those providers and hands them to newInstance, which calls the
 * mapper's constructor. create() is the static way to build the factory from the three providers.
 * Code that already holds the three objects can call newInstance directly and skip the providers.
 */
package com.fenvevo.merchant.reader.ui.mapper;

import android.content.Context;

import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardReaderTileMapper_Factory implements Factory<CardReaderTileMapper> {
  private final Provider<Context> contextProvider;

  private final Provider<CardReaderTileHelper> cardReaderTileHelperProvider;

  private final Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  public CardReaderTileMapper_Factory(Provider<Context> contextProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.cardReaderTileHelperProvider = cardReaderTileHelperProvider;
    this.readerPreferencesManagerProvider = readerPreferencesManagerProvider;
  }

  @Override
  public CardReaderTileMapper get() {
    // The providers are asked here, not in the constructor, so each call makes a fresh lookup and
    // builds a new mapper. The factory caches nothing, so whether two mappers share a helper or
    // preferences manager depends on how those providers are bound.
    return newInstance(contextProvider.get(), cardReaderTileHelperProvider.get(), readerPreferencesManagerProvider.get());
  }

  public static CardReaderTileMapper_Factory create(Provider<Context> contextProvider,
      Provider<CardReaderTileHelper> cardReaderTileHelperProvider,
      Provider<ReaderPreferencesManager> readerPreferencesManagerProvider) {
    return new CardReaderTileMapper_Factory(contextProvider, cardReaderTileHelperProvider, readerPreferencesManagerProvider);
  }

  public static CardReaderTileMapper newInstance(Context context,
      CardReaderTileHelper cardReaderTileHelper, ReaderPreferencesManager readerPreferencesManager) {
    return new CardReaderTileMapper(context, cardReaderTileHelper, readerPreferencesManager);
  }
}
