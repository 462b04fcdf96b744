/*
 * Supplies AuthorizationService instances to Dagger. get() pulls a Context from the held provider
 * and passes it, with the module, to the static provideAuthorizationService. That method delegates
 * to AuthModule and rejects a null result. The metadata annotations record the singleton scope and
 * the application-context qualifier. get() calls the module anew on every call, so any
 * single-instance caching has to wrap this factory.
 */
package at.solsavio.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import net.openid.appauth.AuthorizationService;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class AuthModule_ProvideAuthorizationServiceFactory implements Factory<AuthorizationService> {
    private final AuthModule module;

    private final Provider<Context> contextProvider;

    // Private so instances come only through create(); both dependencies are stored as given.
    private AuthModule_ProvideAuthorizationServiceFactory(AuthModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AuthorizationService get() {
        return provideAuthorizationService(module, contextProvider.get());
    }

    public static AuthModule_ProvideAuthorizationServiceFactory create(AuthModule module,
                                                                       Provider<Context> contextProvider) {
        return new AuthModule_ProvideAuthorizationServiceFactory(module, contextProvider);
    }

    public static AuthorizationService provideAuthorizationService(AuthModule instance,
                                                                  Context context) {
        // checkNotNullFromProvides throws if the module method returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideAuthorizationService(context));
    }
}
