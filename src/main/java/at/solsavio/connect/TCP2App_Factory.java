/*
 * Dagger factory for TCP2App that resolves a Context provider and a HiltActivity provider and
 * passes both to the constructor. create only stores the providers, and nothing is built until get
 * or newInstance runs.
 */
package at.solsavio.connect;

import android.content.Context;

import at.solsavio.livedatas.HiltActivity;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TCP2App_Factory implements Factory<TCP2App> {
    private final Provider<Context> contextProvider;

    private final Provider<HiltActivity> hiltActivityProvider;

    private TCP2App_Factory(Provider<Context> contextProvider, Provider<HiltActivity> hiltActivityProvider) {
        this.contextProvider = contextProvider;
        this.hiltActivityProvider = hiltActivityProvider;
    }

    @Override
    public TCP2App get() {
        // Each call builds a new TCP2App, which binds TCPService and registers its status observer
        // as part of construction.
        return newInstance(contextProvider.get(), hiltActivityProvider.get());
    }

    public static TCP2App_Factory create(Provider<Context> contextProvider,
                                         Provider<HiltActivity> hiltActivityProvider) {
        return new TCP2App_Factory(contextProvider, hiltActivityProvider);
    }

    public static TCP2App newInstance(Context context, HiltActivity _hiltActivity) {
        return new TCP2App(context, _hiltActivity);
    }
}
