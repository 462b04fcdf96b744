/*
 * Fills three fields of PinPlusBtMoreHelpFragment: the reader configuration model, the reader
 * preferences manager and a ReaderOSUtils instance. injectMembers draws one value from each
 * Provider in constructor order and passes it to the matching static setter, which only assigns
 * the field.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinPlusBtMoreHelpFragment_MembersInjector implements MembersInjector<PinPlusBtMoreHelpFragment> {
    private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;
    /**
     * Declared between the other two fields but taken as the third constructor argument; field
     * declaration order has no effect on injection.
     */
    private final Provider<ReaderOSUtils> mOSUtilsReaderProvider;
    private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;

    /**
     * The three Provider types differ, so passing them in the wrong order fails to compile rather
     * than wiring a field to the wrong object.
     */
    public PinPlusBtMoreHelpFragment_MembersInjector(Provider<ReaderConfigurationModel> provider, Provider<ReaderPreferencesManager> provider2, Provider<ReaderOSUtils> provider3) {
        this.mReaderConfigurationModelProvider = provider;
        this.mReaderPreferencesManagerProvider = provider2;
        this.mOSUtilsReaderProvider = provider3;
    }

    public static MembersInjector<PinPlusBtMoreHelpFragment> create(Provider<ReaderConfigurationModel> provider, Provider<ReaderPreferencesManager> provider2, Provider<ReaderOSUtils> provider3) {
        return new PinPlusBtMoreHelpFragment_MembersInjector(provider, provider2, provider3);
    }

    @Override
    public void injectMembers(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment) {
        injectMReaderConfigurationModel(pinPlusBtMoreHelpFragment, this.mReaderConfigurationModelProvider.get());
        injectMReaderPreferencesManager(pinPlusBtMoreHelpFragment, this.mReaderPreferencesManagerProvider.get());
        // Set last, though its setter is declared first; only the order of calls in injectMembers
        // decides when each field is written.
        injectMOSUtilsReader(pinPlusBtMoreHelpFragment, this.mOSUtilsReaderProvider.get());
    }

    public static void injectMOSUtilsReader(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment, ReaderOSUtils readerOSUtils) {
        pinPlusBtMoreHelpFragment.mOSUtilsReader = readerOSUtils;
    }

    public static void injectMReaderConfigurationModel(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment, ReaderConfigurationModel readerConfigurationModel) {
        pinPlusBtMoreHelpFragment.mReaderConfigurationModel = readerConfigurationModel;
    }

    public static void injectMReaderPreferencesManager(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment, ReaderPreferencesManager readerPreferencesManager) {
        pinPlusBtMoreHelpFragment.mReaderPreferencesManager = readerPreferencesManager;
    }
}
