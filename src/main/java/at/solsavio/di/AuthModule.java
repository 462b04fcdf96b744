/*
 * Registers a Hilt module in the singleton component that builds one AppAuth AuthorizationService
 * from the application context, so every injection point shares the same instance.
 */
package at.solsavio.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

import net.openid.appauth.AuthorizationService;

@Module
@InstallIn(SingletonComponent.class)
public class AuthModule {
    @Provides
    @Singleton
    public AuthorizationService provideAuthorizationService(@ApplicationContext Context context) {
        return new AuthorizationService(context);
    }
}
