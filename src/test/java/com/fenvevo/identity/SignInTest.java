/*
 * Runs the full OpenID Connect sign-in of AppAuthRequestProvider against a sign-in server on
 * loopback over https. setUp wires the repository, request manager and provider by hand. It also
 * makes HttpsURLConnection trust the server's certificate and registers a browser package so
 * AppAuth can open its authorization page. signIn starts the login from a host activity and plays
 * the browser by posting the credentials to the authorization URL with an OkHttp client. It then
 * turns the 302 redirect into AppAuth's result intent, hands it back as the activity result and
 * waits for the login state to settle.
 */
package com.fenvevo.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvevo.identity.auth.api.contracts.AuthEnvironmentContract;
import com.fenvevo.identity.auth.api.contracts.AuthLoggingContract;
import com.fenvevo.identity.auth.api.contracts.model.AuthEnvironment;
import com.fenvevo.identity.auth.api.sso.model.request.AuthRequestConfig;
import com.fenvevo.identity.auth.api.sso.model.response.AuthRequestState;
import com.fenvevo.identity.auth.api.sso.model.response.error.AuthRequestException;
import com.fenvevo.identity.auth.api.sso.model.response.error.LoginFlowError;
import com.fenvevo.identity.auth.api.sso.model.response.error.TokenError;
import com.fenvevo.identity.auth.api.token.provider.TokenProvider;
import com.fenvevo.identity.auth.implementation.di.HiltAuthModule;
import com.fenvevo.identity.auth.implementation.helper.AuthErrorHelper;
import com.fenvevo.identity.auth.implementation.helper.CoroutinesDispatcherProvider;
import com.fenvevo.identity.auth.implementation.helper.FreshAuthStateProvider;
import com.fenvevo.identity.auth.implementation.helper.migration.AppAuthMigrationHelper;
import com.fenvevo.identity.auth.implementation.sso.data.AppAuthRepository;
import com.fenvevo.identity.auth.implementation.sso.data.network.ConfigurationClient;
import com.fenvevo.identity.auth.implementation.sso.data.storage.AuthPreferencesManager;
import com.fenvevo.identity.auth.implementation.sso.manager.AppAuthRequestManager;
import com.fenvevo.identity.auth.implementation.sso.provider.AppAuthRequestProvider;
import com.fenvevo.identity.auth.implementation.token.AppAuthForceRefreshTokenProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.flow.StateFlow;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import signin.SignInServer;

/**
 * The OpenID Connect sign-in against the stand-in sign-in server on loopback: discovery, the authorization request
 * (the test is the browser: it posts the user's credentials to the authorization URL and hands the redirect back
 * as the activity result), the code exchange with PKCE; the token is stored, a wrong password fails; a refresh
 * gets a new token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SignInTest {

    /** The host activity that starts the sign-in. */
    public static class HostActivity extends AppCompatActivity {
        /**
         * The theme is set before super.onCreate so the AppCompat activity is created with it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.fenvevo.designlib.circuitui.R.style.CircuitUITheme);
            super.onCreate(savedInstanceState);
        }
    }

    private static final String USER = "merchant@example.invalid";

    /**
     * A self-signed certificate for 127.0.0.1. The server presents it, and both HttpsURLConnection
     * and the browser client trust it.
     */
    private final HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
    private final HandshakeCertificates trusting = new HandshakeCertificates.Builder()
            .addTrustedCertificate(certificate.certificate()).build();
    /**
     * The process-wide default is saved here and put back in tearDown, since setUp replaces it for
     * every HttpsURLConnection.
     */
    private SSLSocketFactory defaultSocketFactory;
    private SignInServer server;
    private AppAuthRequestProvider provider;
    private AppAuthRepository repository;
    private AuthorizationService authorizationService;
    private AuthLoggingContract logging;
    private HostActivity activity;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new SignInServer(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext(),
                USER, "right-password").start();
        defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // AppAuth's discovery and token requests go through HttpsURLConnection, so they reach the
        // server only once its certificate is trusted by default.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.sslSocketFactory());
        // Without a browser, AppAuth has nothing to open the authorization page in.
        installBrowser();

        AuthEnvironment environment = new AuthEnvironment(server.getUrl());
        AuthEnvironmentContract environmentContract = () -> environment;
        logging = new AuthLoggingContract() {
            @Override public void logUnexpectedError(String name, Throwable throwable) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, TokenError tokenError) { }
            @Override public void logTokenRefreshResult(boolean isSuccess, Throwable errorDomain) { }
        };
        // A plain OkHttpClient is enough, because these tests never call the migration hint API.
        repository = new AppAuthRepository(
                new ConfigurationClient(new AuthErrorHelper(), logging),
                new AuthPreferencesManager(context, new FreshAuthStateProvider()),
                new CoroutinesDispatcherProvider(),
                HiltAuthModule.Companion.provideLoginMigrationHintApi(
                        HiltAuthModule.Companion.provideIdentityRetrofit(new OkHttpClient(), environmentContract)));
        authorizationService = HiltAuthModule.Companion.provideAuthorizationService(context);
        // The manager, the provider and later the refresh provider share one repository, so the
        // tests read tokens written by one of them through another.
        AppAuthRequestManager manager = new AppAuthRequestManager(authorizationService, repository, environmentContract,
                logging, new AuthErrorHelper(), new CoroutinesDispatcherProvider());
        provider = new AppAuthRequestProvider(manager, repository, new AppAuthMigrationHelper(manager, repository));
        // The provider needs a caller activity to launch the authorization page for a result, so
        // the host is fully set up first.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        provider.initCallerActivity(activity);
    }

    @After
    public void tearDown() {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
        server.stop();
    }

    /** A browser on the device: the sign-in opens its authorization page in one. */
    private void installBrowser() {
        // Registers a package with an activity whose filter matches VIEW intents with the
        // BROWSABLE and DEFAULT categories for http and https, which is what a browser lookup
        // queries.
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[] {new Signature("0102")};
        packageManager.installPackage(browser);
        ComponentName component = new ComponentName(browser.packageName, "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper until [condition] holds (AppAuth's requests post their results to it), at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 20 s. If it passes, the loop ends without failing, and the caller's next
        // assertion reports the problem.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted to it, and the short sleep lets
            // background network work make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in as [user] with [password]: the host starts the login, the user answers on the authorization page. */
    private AuthRequestState signIn(String user, String password) throws Exception {
        // A client id and a redirect URI on the app's package-name scheme; the server sends the
        // browser back to this URI.
        AuthRequestConfig config = new AuthRequestConfig("android_merchant_app",
                Uri.parse(context.getPackageName() + "://auth-callback"), null, null, false);
        // login is a suspend function, so it is started with async on the main dispatcher. The raw
        // Continuation cast fits the Java lambda to its signature.
        @SuppressWarnings({"unchecked", "rawtypes"})
        Deferred<StateFlow<AuthRequestState>> login = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getMain(),
                CoroutineStart.DEFAULT, (scope, continuation) -> provider.login(config, (Continuation) continuation));
        ShadowActivity host = shadowOf(activity);
        // The Deferred completes once login has handed back its state flow, and by then the host
        // is expected to have been asked to open the authorization page.
        waitFor(login::isCompleted);
        ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
        assertNotNull("the authorization page was not opened", started);

        // the browser: the authorization page, answered with the user's credentials, redirects to the app
        Intent page = started.intent.getParcelableExtra("authIntent");
        // Redirects are not followed, so the 302 Location can be read: the app's redirect URI with
        // either a code or an error.
        OkHttpClient browser = new OkHttpClient.Builder()
                .sslSocketFactory(trusting.sslSocketFactory(), trusting.trustManager()).followRedirects(false).build();
        Uri redirect;
        try (Response response = browser.newCall(new Request.Builder().url(page.getData().toString())
                .post(new FormBody.Builder().add("username", user).add("password", password).build()).build()).execute()) {
            assertEquals(302, response.code());
            redirect = Uri.parse(response.header("Location"));
        }
        // The serialized request under "authRequest" is rebuilt so the response can be tied to it.
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest"));
        // An error parameter in the redirect becomes an AuthorizationException intent, and
        // otherwise a response intent is built, as AppAuth's own redirect handling would return.
        Intent result = redirect.getQueryParameter("error") != null
                ? AuthorizationException.fromOAuthRedirect(redirect).toIntent()
                : new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
        // Delivered as RESULT_OK to the host, where the login in progress picks up the result.
        host.receiveResult(started.intent, Activity.RESULT_OK, result);

        StateFlow<AuthRequestState> state = login.getCompleted();
        // The flow's value moves on from InProgress once the code exchange or the error has been
        // handled.
        waitFor(() -> state.getValue() != AuthRequestState.InProgress.INSTANCE);
        return state.getValue();
    }

    @Test
    public void signInStoresTheTokenAndAWrongPasswordFails() throws Exception {
        // With the wrong password, the state is Failed with a generic login error and nothing is
        // authorized.
        AuthRequestState refused = signIn(USER, "wrong-password");
        assertEquals(new AuthRequestState.Failed(new AuthRequestException.AuthRequestError(LoginFlowError.GenericError.INSTANCE)),
                refused);
        assertFalse(provider.isAuthorized());

        AuthRequestState signedIn = signIn(USER, "right-password");
        assertTrue(String.valueOf(signedIn), signedIn instanceof AuthRequestState.Succeeded);
        String token = ((AuthRequestState.Succeeded) signedIn).getToken();
        assertTrue(provider.isAuthorized());
        assertEquals(token, provider.getCachedToken());
        // The token also ends up in the "auth" preferences, inside the JSON kept under
        // "authStateJson".
        assertTrue(context.getSharedPreferences("auth", Context.MODE_PRIVATE).getString("authStateJson", "").contains(token));
    }

    @Test
    public void aForcedRefreshGetsAndStoresANewToken() throws Exception {
        String signedIn = ((AuthRequestState.Succeeded) signIn(USER, "right-password")).getToken();
        // The refresh provider shares the service and repository with the sign-in, so it refreshes
        // the state that was just stored.
        AppAuthForceRefreshTokenProvider tokenProvider = new AppAuthForceRefreshTokenProvider(authorizationService,
                repository, logging, new AuthErrorHelper(), () -> { }, new CoroutinesDispatcherProvider());
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback puts either the new token or a TokenError into result, and waitFor polls
        // until one of them arrives.
        tokenProvider.getToken(new TokenProvider.TokenCallback() {
            @Override public void onSuccess(String accessToken) { result.set(accessToken); }
            @Override public void onError(TokenError tokenError) { result.set(tokenError); }
        });
        waitFor(() -> result.get() != null);

        assertTrue(String.valueOf(result.get()), result.get() instanceof String);
        // A forced refresh must give a token different from the signed-in one, and the provider
        // must then serve it as its cached token.
        assertNotEquals(signedIn, result.get());
        assertEquals(result.get(), provider.getCachedToken());
    }
}
