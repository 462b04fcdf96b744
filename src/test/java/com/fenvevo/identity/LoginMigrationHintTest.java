/*
 * Calls the legacy-login migration endpoint of AppAuthRepository against a sign-in server started
 * over https on loopback. The repository is built by hand from its real parts. Its Retrofit API
 * uses an OkHttp client that trusts only the server's generated certificate. The suspend call is
 * run blocking from Java. A right password must give a Success with a non-empty hint, and a wrong
 * one an Error carrying the 401 message.
 */
package com.fenvevo.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.api.contracts.model.AuthEnvironment;
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError;
import com.fenvevo.identity.auth.implementation.di.HiltAuthModule;
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper;
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider;
import com.fenvevo.identity.auth.implementation.helper.FreshAuthStateProvider;
import com.fenvevo.identity.auth.implementation.sso.data.AppAuthRepository;
import com.fenvevo.identity.auth.implementation.sso.data.migration.PreAuthResponse;
import com.fenvevo.identity.auth.implementation.sso.data.network.ConfigurationClient;
import com.fenvevo.identity.auth.implementation.sso.data.network.model.ApiResponse;
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import signin.SignInServer;

/**
 * The legacy-login migration: the pre-auth call to the sign-in server (the stand-in, https on loopback) trades the
 * legacy token and credentials for a login hint; wrong credentials give the code's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginMigrationHintTest {

    private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private SignInServer server;
    private AppAuthRepository repository;

    @Before
    public void setUp() throws Exception {
        // The server accepts only this user, with the password "right".
        server = new SignInServer(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext(),
                "merchant@example.invalid", "right").start();
        // A trust store that holds only the server's certificate; the client below uses it in
        // place of the system roots.
        HandshakeCertificates trusting = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        // Logging hooks that do nothing; the configuration client requires one.
        AuthLoggingContract logging = new AuthLoggingContract() {
            @Override public void logUnexpectedError(String name, Throwable throwable) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, TokenError tokenError) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, Throwable errorDomain) { }
        };
        // The base URL of the identity API is the server's URL, supplied to the Retrofit factory
        // through a lambda.
        AuthEnvironment environment = new AuthEnvironment(server.getUrl());
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(trusting.sslSocketFactory(), trusting.trustManager()).build();
        // Only the migration hint API uses the trusting client, and the preferences go to the
        // Robolectric application.
        repository = new AppAuthRepository(
                new ConfigurationClient(new AuthErrorHelper(), logging),
                new AuthPreferencesManager(RuntimeEnvironment.getApplication(), new FreshAuthStateProvider()),
                new CoroutinesDispatcherProvider(),
                HiltAuthModule.Companion.provideLoginMigrationHintApi(
                        HiltAuthModule.Companion.provideIdentityRetrofit(client, () -> environment)));
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's setUp can start its own.
        server.stop();
    }

    /**
     * Runs the suspend getLoginMigrationHint on the calling thread through runBlocking. The lambda
     * passes the coroutine's continuation through along with a fixed legacy token.
     */
    private ApiResponse<PreAuthResponse> hint(String username, String password) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getLoginMigrationHint("legacy-token", username, password, continuation));
    }

    @Test
    public void preAuthGivesTheHintAndWrongPasswordGivesAnError() throws Exception {
        ApiResponse<PreAuthResponse> ok = hint("merchant@example.invalid", "right");
        assertTrue(String.valueOf(ok), ok instanceof ApiResponse.Success);
        assertFalse(ok.dataOrNull().getHint().isEmpty());

        ApiResponse<PreAuthResponse> refused = hint("merchant@example.invalid", "wrong");
        assertTrue(refused instanceof ApiResponse.Error);
        // A refused login is not thrown. It comes back as ApiResponse.Error, whose message names
        // the response type and the HTTP code.
        assertEquals("Request for PreAuthResponse failed with code 401", ((ApiResponse.Error<PreAuthResponse>) refused).getMessage());
    }
}
