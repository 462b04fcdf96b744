/*
 * Injects six collaborators into PaymentSettingsFragment: reader configuration model, reader
 * preferences manager, the use case that yields the card reader setup activity intent, reader core
 * manager, config provider and rpcReaderManager. create and the constructor take the Providers in
 * that order, and injectMembers reads one value from each in the same order. Each static setter
 * only assigns one field. Nothing but the Providers is kept between calls, so one injector can
 * fill any number of fragments.
 */
package com.fenvevo.merchant.reader.ui.fragments;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.usecase.GetCardReaderSetupActivityIntentUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentSettingsFragment_MembersInjector implements MembersInjector<PaymentSettingsFragment> {
    private final Provider<ConfigProvider> mConfigProvider;
    private final Provider<GetCardReaderSetupActivityIntentUseCase> mGetCardReaderSetupActivityIntentUseCaseProvider;
    private final Provider<ReaderConfigurationModel> mReaderConfigurationModelProvider;
    private final Provider<ReaderCoreManager> mReaderCoreManagerProvider;
    private final Provider<ReaderPreferencesManager> mReaderPreferencesManagerProvider;
    private final Provider<rpcReaderManager> mRpcReaderManagerProvider;

    /**
     * All six parameters have distinct types, so a mix-up in argument order fails to compile,
     * unlike injectors that take two Providers of one type.
     */
    public PaymentSettingsFragment_MembersInjector(Provider<ReaderConfigurationModel> provider, Provider<ReaderPreferencesManager> provider2, Provider<GetCardReaderSetupActivityIntentUseCase> provider3, Provider<ReaderCoreManager> provider4, Provider<ConfigProvider> provider5, Provider<rpcReaderManager> provider6) {
        this.mReaderConfigurationModelProvider = provider;
        this.mReaderPreferencesManagerProvider = provider2;
        this.mGetCardReaderSetupActivityIntentUseCaseProvider = provider3;
        this.mReaderCoreManagerProvider = provider4;
        this.mConfigProvider = provider5;
        this.mRpcReaderManagerProvider = provider6;
    }

    public static MembersInjector<PaymentSettingsFragment> create(Provider<ReaderConfigurationModel> provider, Provider<ReaderPreferencesManager> provider2, Provider<GetCardReaderSetupActivityIntentUseCase> provider3, Provider<ReaderCoreManager> provider4, Provider<ConfigProvider> provider5, Provider<rpcReaderManager> provider6) {
        return new PaymentSettingsFragment_MembersInjector(provider, provider2, provider3, provider4, provider5, provider6);
    }

    @Override
    public void injectMembers(PaymentSettingsFragment paymentSettingsFragment) {
        // Fields are written in constructor order, and nothing here catches exceptions. For
        // example, if the fourth provider, the reader core manager, throws, the config provider
        // and rpcReaderManager fields keep whatever they held before.
        injectMReaderConfigurationModel(paymentSettingsFragment, this.mReaderConfigurationModelProvider.get());
        injectMReaderPreferencesManager(paymentSettingsFragment, this.mReaderPreferencesManagerProvider.get());
        injectMGetCardReaderSetupActivityIntentUseCase(paymentSettingsFragment, this.mGetCardReaderSetupActivityIntentUseCaseProvider.get());
        injectMReaderCoreManager(paymentSettingsFragment, this.mReaderCoreManagerProvider.get());
        injectMConfigProvider(paymentSettingsFragment, this.mConfigProvider.get());
        // Last in the sequence, so this field is the final one written on a successful run.
        injectMRpcReaderManager(paymentSettingsFragment, this.mRpcReaderManagerProvider.get());
    }

    public static void injectMReaderConfigurationModel(PaymentSettingsFragment paymentSettingsFragment, ReaderConfigurationModel readerConfigurationModel) {
        paymentSettingsFragment.mReaderConfigurationModel = readerConfigurationModel;
    }

    public static void injectMReaderPreferencesManager(PaymentSettingsFragment paymentSettingsFragment, ReaderPreferencesManager readerPreferencesManager) {
        paymentSettingsFragment.mReaderPreferencesManager = readerPreferencesManager;
    }

    public static void injectMGetCardReaderSetupActivityIntentUseCase(PaymentSettingsFragment paymentSettingsFragment, GetCardReaderSetupActivityIntentUseCase getCardReaderSetupActivityIntentUseCase) {
        paymentSettingsFragment.mGetCardReaderSetupActivityIntentUseCase = getCardReaderSetupActivityIntentUseCase;
    }

    public static void injectMReaderCoreManager(PaymentSettingsFragment paymentSettingsFragment, ReaderCoreManager readerCoreManager) {
        paymentSettingsFragment.mReaderCoreManager = readerCoreManager;
    }

    public static void injectMConfigProvider(PaymentSettingsFragment paymentSettingsFragment, ConfigProvider configProvider) {
        paymentSettingsFragment.mConfigProvider = configProvider;
    }

    /**
     * Takes the rpcReaderManager type as it stands and stores the reference it receives without
     * checking it, null included.
     */
    public static void injectMRpcReaderManager(PaymentSettingsFragment paymentSettingsFragment, rpcReaderManager rpcreadermanager) {
        paymentSettingsFragment.mRpcReaderManager = rpcreadermanager;
    }
}
