package com.fenvevo.merchant.reader;

import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.di.dagger.ReaderComponent;
import com.fenvevo.merchant.reader.util.LogoutReaderUtils;

import javax.inject.Inject;

/**
 * The reader library's process state: the application context, whether it runs as the SDK, and
 * the core objects injected from the reader graph. DaggerHandler sets it up when it builds the
 * graph.
 */
public class ReaderModuleCoreState {

    /**
     * Replaced on every init. Code that kept an older instance keeps that graph's objects.
     */
    private static ReaderModuleCoreState sInstance;

    /**
     * The injected fields are package-private because Dagger field injection cannot set private
     * fields. They stay null until init has run the injection.
     */
    @Inject
    ConfigProvider mConfigProvider;

    @Inject
    ReaderCoreManager mReaderCoreManager;

    @Inject
    LogoutReaderUtils mLogoutReaderUtilsProvider;

    @Inject
    EnvironmentHandler mEnvironmentHandler;

    private final Context mContext;

    private final boolean mIsSdk;

    private ReaderModuleCoreState(Context context, boolean isSdk) {
        // Only the application context is kept, so the static instance never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
        mIsSdk = isSdk;
    }

    /** Makes the state for a newly built reader graph and injects it from that graph. */
    public static synchronized void init(Context context, boolean isSdk, ReaderComponent readerComponent) {
        ReaderModuleCoreState state = new ReaderModuleCoreState(context, isSdk);
        // Set before injecting: objects built during injection read the context and the SDK flag.
        sInstance = state;
        readerComponent.inject(state);
    }

    /**
     * Synchronized with init, so other threads wait until injection is done. Only code run during
     * the injection, on that same thread, can see the fields still unset.
     */
    public static synchronized ReaderModuleCoreState Instance() {
        if (sInstance == null) {
            throw new IllegalStateException("ReaderModuleCoreState used before DaggerHandler set it up");
        }
        return sInstance;
    }

    /** Proxy mode (requests through a debugging proxy) is never switched on in this build. */
    public static boolean isProxyMode() {
        return false;
    }

    public boolean isSDK() {
        return mIsSdk;
    }

    public Context getContext() {
        return mContext;
    }

    public ConfigProvider getConfigProvider() {
        return mConfigProvider;
    }

    public ReaderCoreManager getReaderCoreManager() {
        return mReaderCoreManager;
    }

    public LogoutReaderUtils getLogoutReaderUtils() {
        return mLogoutReaderUtilsProvider;
    }

    public EnvironmentHandler getEnvironmentHandler() {
        return mEnvironmentHandler;
    }
}
