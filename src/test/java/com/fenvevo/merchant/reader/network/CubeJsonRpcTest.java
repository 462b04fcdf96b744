/*
 * Runs the reader SDK's JSON-RPC code end to end against a CubeServer that each test starts fresh,
 * using a Dagger component built here from the SDK's modules. setUp starts the server, saves and
 * selects a custom environment whose URLs point at the server, then creates the graph and hands it
 * to DaggerHandler and ReaderModuleCoreState. Tests reach the code under test only through the
 * graph's accessors. They poll with waitFor, which idles the main looper, and check both the
 * app-side models and what the server recorded: its requests, sessions and feature settings.
 * tearDown stops the server after every test.
 */
package com.fenvevo.merchant.reader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import com.fenvevo.analyticskit.NoopRemoteConfig;
import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissionsUseCase;
import com.fenvevo.merchant.reader.plugandplay.UsbPlugAndPlayController;
import com.fenvevo.merchant.reader.plugandplay.UsbPlugAndPlayToastHelper;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.di.HiltBaseCommonConfigurationModule;
import com.fenvevo.base.common.di.HiltBaseCommonEventBusModule;
import com.fenvevo.base.common.di.HiltBaseCommonModule;
import com.fenvevo.base.common.di.HiltBaseSerializationModule;
import com.fenvevo.base.common.environment.Environment;
import com.fenvevo.base.common.environment.EnvironmentStorage;
import com.fenvevo.base.common.storage.PreferenceStorageBuilder;
import com.fenvevo.base.network.di.HiltBaseNetworkModule;
import com.fenvevo.identity.auth.api.sso.provider.AuthRequestProvider;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler;
import com.fenvevo.merchant.reader.di.dagger.ReaderComponent;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerNotificationCompatibilitySDKModule;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule;
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKAnalyticsStubModule;
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKIdentityStubModule;
import com.fenvevo.merchant.reader.di.dagger.modules.stubs.DaggerSDKPrintStubModule;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesModule;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderMobileDeviceModule;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderReceiptModule;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.authlogin.di.HiltIdentityAuthEnvironmentModule;
import com.fenvevo.merchant.reader.identitylib.authlogin.di.HiltIdentityLibAuthTokenModule;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.models.RegisterRemoteConfig;
import com.fenvevo.merchant.reader.identitylib.network.rpcActions.rpcActionLoginWithPassword;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.AutoLoginHandler;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.OnLoginAction;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginViewModel;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.FeatureSetting;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.plugandplay.EnableCardReaderPaymentOptionUseCase;
import com.fenvevo.merchant.reader.util.LogoutReaderUtils;
import com.fenvevo.reader.core.di.HiltReaderCoreModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.inject.Singleton;

import com.fenvevo.merchant.reader.controllers.UsbDiscoveryControllerTest;
import com.fenvevo.merchant.reader.controllers.UsbDiscoveryControllerTest.StandInSoloOnUsb;

import cube.CubeServer;
import dagger.BindsInstance;
import dagger.Component;
import dagger.hilt.android.qualifiers.ApplicationContext;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The Cube JSON-RPC layer against the stand-in back end (stubs/cube/CubeServer), which the environment setting points
 * at: the login with the host's access token, turning card-reader payments on, logout, and an expired session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StandInSoloOnUsb.class)
public class CubeJsonRpcTest {

    /** The SDK graph (ReaderSDKSingletonComponent's modules), with the objects these jobs start from in view. */
    @Singleton
    @Component(modules = {HiltBaseCommonModule.class, HiltBaseCommonConfigurationModule.class,
            HiltBaseCommonEventBusModule.class, HiltBaseNetworkModule.class, HiltBaseSerializationModule.class,
            DaggerSDKIdentityStubModule.class, DaggerSDKAnalyticsStubModule.class, DaggerSDKPrintStubModule.class,
            DaggerSDKSingletonModule.class, DaggerNotificationCompatibilitySDKModule.class, HiltReaderReceiptModule.class,
            HiltReaderMobileDeviceModule.class, HiltReaderDependenciesSingletonModule.class,
            HiltReaderDependenciesModule.class, HiltReaderCoreModule.class, HiltIdentityLibAuthTokenModule.class,
            HiltIdentityAuthEnvironmentModule.class})
    interface Graph extends ReaderComponent {
        // These accessors add to what ReaderComponent exposes, and the tests rely on them
        // returning the objects the code under test works with. For example, the
        // ReaderConfigurationModel read after enabling payments is expected to show the use case's
        // change.
        rpcReaderManager rpcReaderManager();

        ReaderConfigurationModel readerConfigurationModel();

        EnableCardReaderPaymentOptionUseCase enableCardReaderPaymentOptionUseCase();

        SSOLoginViewModel.Factory ssoLoginViewModelFactory();

        AuthRequestProvider authRequestProvider();

        com.fenvevo.merchant.reader.plugandplay.ConnectUSBCardReaderUseCase connectUSBCardReaderUseCase();

        @Component.Factory
        interface Factory {
            /**
             * The application context is the only instance bound from outside; every other
             * dependency comes from the listed modules.
             */
            Graph create(@BindsInstance @ApplicationContext Context context);
        }
    }

    /**
     * The CubeServer is created with this token in setUp. A different token is expected to fail to
     * log in, and requests sent after a successful login are expected to carry this one as Bearer
     * authorization.
     */
    private static final String HOST_ACCESS_TOKEN = "host.access.token";

    private Context context;
    private CubeServer cube;
    private Graph graph;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // The server's account values are passed by position. The tests later expect merchant code
        // MC1234 and country DE back from login, and the classic login test signs in with the same
        // e-mail address and password.
        cube = new CubeServer("merchant@example.com", "s3cret", HOST_ACCESS_TOKEN, "MC1234", "DE", "EUR").start();
        // This runs before the graph is created below, so the environment file and the chosen
        // environment name already exist when the graph and ReaderModuleCoreState are set up.
        useStandInEnvironment(cube.getUrl());
        // as DaggerHandler.createDaggerForSDK does, with this graph
        graph = DaggerCubeJsonRpcTest_Graph.factory().create(context);
        // The graph is registered with DaggerHandler and then handed to
        // ReaderModuleCoreState.init, so both hold the one component whose accessors the tests
        // call.
        DaggerHandler.INSTANCE.setupDaggerHandler(context, graph);
        ReaderModuleCoreState.init(context, true, graph);
    }

    @After
    public void tearDown() {
        // Stopping the server here and creating a new one in setUp means indexes such as
        // getRequests().get(1) count only the current test's calls.
        cube.stop();
    }

    /** The code's own environment setting: a custom environment whose API is the stand-in, saved as the chosen one. */
    private void useStandInEnvironment(String url) throws IOException {
        // All twenty entries are the same url + "other/", and only urls[0] is passed on. Every URL
        // argument except the main API and the hardware one therefore points at that single path
        // of the server.
        String[] urls = new String[20];
        java.util.Arrays.fill(urls, url + "other/");
        Environment standIn = new Environment("standin", url, url + "hardware/", urls[0], urls[0], urls[0], false,
                urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0],
                urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0], urls[0]);
        HashMap<String, Environment> environments = new HashMap<>();
        environments.put("standin", standIn);
        // The map, keyed by environment name, is serialized into custom_environments in the cache
        // directory. Try-with-resources closes the stream, so the file is complete before the name
        // is selected on the next line.
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getCacheDir(), "custom_environments")))) {
            out.writeObject(environments);
        }
        new EnvironmentStorage(new PreferenceStorageBuilder(context)).setEnvironmentName("standin");
    }

    /** Runs the main looper until [condition] holds, at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 000 ms from now. On timeout the loop just ends without throwing, so
        // the caller's next assertion is what reports the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, and the 10 ms sleep lets background
            // threads, such as network calls, make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The SDK's login: the host hands its access token in the intent (SSOLoginViewModel.initTerminalSDKTransparentAuth). */
    private OnLoginAction loginWithHostToken(String token) throws InterruptedException {
        // Each call creates a new view model, so the action read below can come only from this
        // login attempt.
        SSOLoginViewModel viewModel = graph.ssoLoginViewModelFactory().create(SSOLoginViewModel.class);
        viewModel.initTerminalSDKTransparentAuth(new Intent().putExtra(AffiliateModel.EXTRA_ACCESS_TOKEN, token));
        // If no action arrives in time, getValue returns null and the caller's assertEquals fails.
        waitFor(() -> viewModel.getOnLoginAction().getValue() != null);
        return viewModel.getOnLoginAction().getValue();
    }

    @Test
    public void accessTokenLoginSignsTheMerchantIn() throws Exception {
        // A token the server does not know must produce the error action and leave the identity
        // model without a merchant code.
        assertEquals(OnLoginAction.TerminalSDKTransparentAuthError.INSTANCE, loginWithHostToken("someone.else.token"));
        IdentityModel identityModel = graph.getIdentityModel();
        assertNull(identityModel.getMerchantCode());

        assertEquals(OnLoginAction.TerminalSDKTransparentAuthSuccess.INSTANCE, loginWithHostToken(HOST_ACCESS_TOKEN));
        assertEquals("MC1234", identityModel.getMerchantCode());
        assertEquals("DE", identityModel.getBusinessCountryCode());
        assertEquals(HOST_ACCESS_TOKEN, identityModel.getAccessToken());
        // The request at index 1 is expected to be the second attempt's login. It must have no
        // Authorization header, because no session exists yet.
        CubeServer.Request login = cube.getRequests().get(1);
        assertEquals("auth/login", login.service + "/" + login.method);
        assertNull(login.authorization);
    }

    @Test
    public void enablingCardReaderPaymentsTurnsTheSettingOnInTheBackEnd() throws Exception {
        loginWithHostToken(HOST_ACCESS_TOKEN);
        // After login the reader configuration reports the payment setting as OFF, which is the
        // starting state the use case has to change.
        assertEquals(FeatureSetting.OFF, graph.readerConfigurationModel().getReaderPaymentFeatureSetting());

        EnableCardReaderPaymentOptionUseCase useCase = graph.enableCardReaderPaymentOptionUseCase();
        // The suspend invoke is called from Java by passing on the continuation the coroutine
        // builder supplies. Running it on the IO dispatcher leaves the main looper free for
        // waitFor to idle.
        Deferred<Boolean> enabled = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> useCase.invoke(continuation));
        waitFor(enabled::isCompleted);
        // getCompleted throws IllegalStateException while the job is still running, so a timeout
        // in waitFor shows up here as an exception rather than as false.
        assertTrue(enabled.getCompleted());
        // The server's stored value is checked first, then the app's model, so both the request
        // and the local update are covered.
        assertEquals("ON", cube.getFeatureSetting("reader_payment"));
        assertEquals(FeatureSetting.ON, graph.readerConfigurationModel().getReaderPaymentFeatureSetting());
        // Index 0 is the login, so the update is expected as the second request, carrying the
        // token that login produced.
        CubeServer.Request update = cube.getRequests().get(1);
        assertEquals("settings/update_settings", update.service + "/" + update.method);
        assertEquals("Bearer " + HOST_ACCESS_TOKEN, update.authorization);
    }

    @Test
    public void logoutOfTheClassicLoginEndsTheSession() throws Exception {
        // the register app with sign-in off logs in with e-mail address and password
        AppConfigProvider registerApp = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.register", false, false, "standin", false, false));
        // LogoutReaderUtils below is given this toggle instead of one from the graph, so logout
        // runs under the register app configuration.
        IdentityAuthLoginToggle classicLogin = new IdentityAuthLoginToggle(registerApp,
                graph.getIdentityPreferencesManager(), graph.getAffiliateModel(),
                new RegisterSsoFeatureFlag(new RegisterRemoteConfig(context, registerApp, new NoopRemoteConfig(), new com.google.gson.Gson())));
        IdentityModel identityModel = graph.getIdentityModel();
        // The password login is posted directly to the manager. The success callback hands the
        // event to the identity model, which stores the token the wait below looks for. Both error
        // callbacks ignore their arguments and return Unit, so a failed login shows only as a
        // timeout.
        graph.rpcReaderManager().postAction(new rpcActionLoginWithPassword("merchant@example.com", "s3cret", false),
                true, null, new AutoLoginHandler(event -> {
                    identityModel.processLoginEvent(event);
                    return Unit.INSTANCE;
                }, ioError -> Unit.INSTANCE, (code, message, userMessage, ioError) -> Unit.INSTANCE));
        waitFor(() -> identityModel.getAccessToken() != null);
        String session = identityModel.getAccessToken();
        // The token stored on the app side must be one of the sessions the server opened.
        assertTrue(cube.getSessions().contains(session));

        new LogoutReaderUtils(identityModel, classicLogin, graph.getReaderPreferencesManager(),
                graph.getIdentityPreferencesManager(), graph.authRequestProvider(), graph.getAffiliateModel(),
                graph.rpcReaderManager(), graph.getReaderCoreManager()).logout();
        // This is checked without waiting because logout clears the local token before returning.
        // The logout request is sent asynchronously, hence the wait for a second recorded request.
        assertNull(identityModel.getAccessToken());
        waitFor(() -> cube.getRequests().size() == 2);
        CubeServer.Request logout = cube.getRequests().get(1);
        assertEquals("auth/logout", logout.service + "/" + logout.method);
        // The logout carries the session being ended, and afterwards the server holds no session
        // at all.
        assertEquals("Bearer " + session, logout.authorization);
        assertTrue(cube.getSessions().isEmpty());
    }

    @Test
    public void soloPluggedInConnectsOverUsb() throws Exception {
        loginWithHostToken(HOST_ACCESS_TOKEN);
        // plug-and-play runs in the register app, with its feature flag on
        AppConfigProvider registerApp = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.register", false, false, "standin", false, false));
        FeatureFlagProvider featureFlagProvider = new FeatureFlagProvider(registerApp);
        FeatureFlagPreferenceManager featureFlags = new FeatureFlagPreferenceManager(
                context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE), featureFlagProvider);
        // Both flags are set through the manager that the FeatureUtils below is built on.
        featureFlags.setFeatureFlag("Solo Plug and Play", true);
        featureFlags.setFeatureFlag("Solo over USB", true);
        FeatureUtils featureUtils = new FeatureUtils(featureFlags, featureFlagProvider);
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        SoloUsbIdentifier soloUsbIdentifier = new SoloUsbIdentifier(context, usbManager, featureUtils);
        CoroutinesDispatcherProvider dispatchers = new CoroutinesDispatcherProvider();
        // The controller gets the graph's connect use case, so a connection is expected to reach
        // the reader core manager and the server setting checked at the end. The toast helper,
        // identifier and permission check are built here from the context and flags.
        UsbPlugAndPlayController plugAndPlay = new UsbPlugAndPlayController(featureUtils, registerApp,
                soloUsbIdentifier, new UsbPlugAndPlayToastHelper(context, dispatchers), graph.connectUSBCardReaderUseCase(),
                new CheckUsbPermissionsUseCase(context, soloUsbIdentifier), dispatchers);

        UsbDevice solo = UsbDiscoveryControllerTest.soloReader();
        // Passing true grants USB permission for the device in the shadow manager, so the
        // permission check does not stop the connection.
        shadowOf(usbManager).addOrUpdateUsbDevice(solo, true);
        assertTrue(plugAndPlay.isSolo(solo));
        // a cable that fails the device-information frame: the reader's error ends the connection, no success
        StandInSoloOnUsb.refuseCommands = true;
        // The finally resets the shared static flag even if the wait throws. Otherwise the second
        // attempt and any later test would also meet a refusing reader.
        try {
            plugAndPlay.startSoloUsbConnection(solo);
            // A toast is the only completion signal. The failure text is then read from the
            // description view inside the toast.
            waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            StandInSoloOnUsb.refuseCommands = false;
        }
        assertEquals(context.getString(com.fenvevo.merchant.reader.R.string.sumup_solo_plug_and_play_connection_failure_message),
                ((TextView) ShadowToast.getLatestToast().getView()
                        .findViewById(com.fenvevo.designlib.circuitui.R.id.tv_notification_toast_description)).getText().toString());
        // Clearing the recorded toast means the next wait can only end on a toast from the second
        // attempt.
        ShadowToast.reset();
        plugAndPlay.startSoloUsbConnection(solo);
        waitFor(() -> ShadowToast.getLatestToast() != null);


        // A successful connection is expected to have turned card-reader payments on at the
        // server, besides marking the reader connected.
        assertEquals("ON", cube.getFeatureSetting("reader_payment"));
        assertTrue(graph.getReaderCoreManager().isCardReaderConnected());
        // the Solo was switched to USB mode, then asked for its device information (module 01, command 01)
        byte[] deviceInfo = StandInSoloOnUsb.received.get(StandInSoloOnUsb.received.size() - 1);
        assertEquals(1, deviceInfo[3]);
        assertEquals(1, deviceInfo[4]);
        TextView message = ShadowToast.getLatestToast().getView()
                .findViewById(com.fenvevo.designlib.circuitui.R.id.tv_notification_toast_description);
        assertEquals(context.getString(com.fenvevo.merchant.reader.R.string.sumup_solo_plug_and_play_connection_success_message),
                message.getText().toString());
    }

    @Test
    public void oneListenerHearsTheAnswersOfTwoActionsPendingAtOnce() throws Exception {
        loginWithHostToken(HOST_ACCESS_TOKEN);
        java.util.List<com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent> answers = new java.util.ArrayList<>();
        // The same listener is passed to both actions, and answers records each event it receives.
        // Each pending action is expected to deliver its own answer.
        rpcReaderManager.ResponseListener listener = answers::add;
        // Both posts use the same false flag and null handler and differ only in the value, ON
        // then OFF. The second is posted before the first can answer.
        graph.rpcReaderManager().postAction(com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings
                .changeFeatureSetting("reader_payment", "ON"), false, listener, null);
        graph.rpcReaderManager().postAction(com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings
                .changeFeatureSetting("reader_payment", "OFF"), false, listener, null);
        waitFor(() -> answers.size() == 2);
        // The wait condition is repeated as an assertion because waitFor returns silently when
        // time runs out.
        assertEquals(2, answers.size());
    }

    @Test
    public void anEndedSessionSendsTheMerchantBackToTheLoginScreen() throws Exception {
        loginWithHostToken(HOST_ACCESS_TOKEN);
        // The logout goes to the server through the manager alone, and the wait checks only the
        // server's session list, not any app state.
        graph.rpcReaderManager().postAction(new com.fenvevo.merchant.reader.identitylib.network.rpcActions.rpcActionLogout());
        waitFor(() -> cube.getSessions().isEmpty());

        // A settings update sent after that is expected to be refused. The checks below look for a
        // started login activity, a cleared token and an unchanged server setting.
        graph.readerConfigurationModel().sendUserSettingsUpdate(
                com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings.changeFeatureSetting("reader_payment", "ON"),
                null, graph.rpcReaderManager());
        // peekNextStartedActivity only looks, so getNextStartedActivity on the next line still
        // returns the same intent.
        waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent login = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(SSOLoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of false passed here makes a missing extra fail the assertion.
        assertTrue(login.getBooleanExtra(SSOLoginActivity.EXTRA_NOTIFY_USER, false));
        assertNull(graph.getIdentityModel().getAccessToken());
        assertEquals("OFF", cube.getFeatureSetting("reader_payment"));
    }
}
