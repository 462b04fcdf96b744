package com.fenvevo.identity;

import static org.junit.Assert.assertEquals;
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

import java.net.InetAddress;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The legacy-login migration: the pre-auth call to the sign-in server (a stand-in on loopback) trades the legacy
 * token and credentials for a login hint; wrong credentials give the code's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginMigrationHintTest {

    private final MockWebServer server = new MockWebServer();
    private AppAuthRepository repository;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getLoopbackAddress(), 0);
        AuthLoggingContract logging = new AuthLoggingContract() {
            @Override public void logUnexpectedError(String name, Throwable throwable) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, TokenError tokenError) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, Throwable errorDomain) { }
        };
        AuthEnvironment environment = new AuthEnvironment(server.url("/").toString());
        repository = new AppAuthRepository(
                new ConfigurationClient(new AuthErrorHelper(), logging),
                new AuthPreferencesManager(RuntimeEnvironment.getApplication(), new FreshAuthStateProvider()),
                new CoroutinesDispatcherProvider(),
                HiltAuthModule.Companion.provideLoginMigrationHintApi(
                        HiltAuthModule.Companion.provideIdentityRetrofit(new OkHttpClient(), () -> environment)));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ApiResponse<PreAuthResponse> hint(String username, String password) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.getLoginMigrationHint("legacy-token", username, password, continuation));
    }

    @Test
    public void preAuthGivesTheHintAndWrongPasswordGivesAnError() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"hint\":\"hint-42\"}"));
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\":\"invalid_grant\"}"));

        ApiResponse<PreAuthResponse> ok = hint("merchant@example.invalid", "right");
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/v1/compat/preauth", request.getPath());
        assertEquals("Bearer legacy-token", request.getHeader("Authorization"));
        assertTrue(request.getBody().readUtf8().contains("\"username\":\"merchant@example.invalid\""));
        assertEquals("hint-42", ok.dataOrNull().getHint());

        ApiResponse<PreAuthResponse> refused = hint("merchant@example.invalid", "wrong");
        assertTrue(refused instanceof ApiResponse.Error);
        assertEquals("Request for PreAuthResponse failed with code 401", ((ApiResponse.Error<PreAuthResponse>) refused).getMessage());
    }
}
