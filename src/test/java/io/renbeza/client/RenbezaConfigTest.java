/*
 * Covers readiness, store configuration and the config reads of ConfigManager under Robolectric,
 * against the ServerService installed in setUp. Every callback goes through collect(), which
 * appends the failure if there is one and otherwise the result to the shared got list. Indices
 * therefore follow arrival order, and a null result shows up as a null entry. release() logs the
 * app out and clears got, so tests that need a logged-out app count their indices from 0 again.
 */
package io.renbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.renbeza.ServerService;
import io.renbeza.client.config.ConfigManager;
import io.renbeza.client.config.ConfigUtil;
import io.renbeza.client.config.ConfigureAtRenbeza;
import io.renbeza.client.config.ConfigureRenbeza;
import io.renbeza.client.config.GetRenbezaKey;
import io.renbeza.client.config.GetRuntime;
import io.renbeza.client.config.GetStore;
import io.renbeza.client.config.GetStoreById;
import io.renbeza.client.config.GetStoreByPartnerStoreId;
import io.renbeza.client.config.GetStores;
import io.renbeza.client.config.GetStoresLinked;
import io.renbeza.client.config.LoginAtRenbeza;
import io.renbeza.client.config.ReleaseRenbeza;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Store;

/**
 * Readiness, configuration and the config reads of the SDK against the stand-in payment app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenbezaConfigTest {

    private ServerService app;

    private Client client;

    private ConfigManager cm;

    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        app = RenbezaStandIn.install(application, "io.renbeza.sandbox");
        Integrator integrator = new Integrator.Builder().id("pos-1").secret("0a1b2c3d".toCharArray())
                .target(RenbezaTarget.SANDBOX).build();
        client = Renbeza.newClient(new ClientOptions(application, integrator));
        cm = client.getConfigManager();
    }

    @After
    public void tearDown() {
        Renbeza.disposeClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A callback with neither a failure nor a result adds null; this is how an allowed-null store
     * lookup shows up.
     */
    private <T> CallerCallback<T> collect() {
        return (result, failure) -> got.add(failure != null ? failure : result);
    }

    /**
     * Runs the release to completion before clearing, so its own result never shifts later
     * indices.
     */
    private void release() {
        ReleaseRenbeza.call(cm, collect());
        idle();
        got.clear();
    }

    @Test
    public void readinessConnectsAndTellsAuthenticatedConfiguredAndReady() {
        // Three calls are queued before one idle(): the connect result (ready capabilities), the
        // readiness and the ready flag arrive at indices 0 to 2.
        client.getClientManager().connect(collect());
        CapabilitiesUtil.readiness(client, collect());
        CapabilitiesUtil.ready(client, this.<Boolean>collect());
        idle();
        System.out.println("readiness: " + got);
        assertTrue(((Capabilities) got.get(0)).getReadiness().getReady());
        assertTrue(((Readiness) got.get(1)).getAuthenticated());
        assertEquals(Boolean.TRUE, got.get(2));

        release();
        // After the release, every readiness flag reads false, locked included.
        CapabilitiesUtil.readiness(client.getClientManager(), collect());
        idle();
        Readiness released = (Readiness) got.get(0);
        assertFalse(released.getAuthenticated());
        assertFalse(released.getConfigured());
        assertFalse(released.getReady());
        assertFalse(released.getLocked());
    }

    @Test
    public void configureOnTheStoreThePickerChoosesWithPartnerTerminalId() {
        List<String> offered = new ArrayList<>();
        // The picker is offered two store names and answers with partner store ID P-200 and
        // partner terminal PT-7. The test expects store ST-0002, with id 2, to become configured
        // and the app to keep PT-7.
        ConfigureRenbeza.call(cm, (request, stores, response) -> {
            for (Store store : stores) offered.add(store.getName());
            response.invoke(request, ConfigUtil.partnerStoreIdReferenceOf("P-200", true), "PT-7");
        }, "a", collect());
        idle();
        System.out.println("configure: offered " + offered + " -> " + got);
        assertEquals(List.of("Stand-in store", "Airport kiosk"), offered);
        assertEquals("ST-0002", ((Store) got.get(0)).getAcquirerStoreId());
        assertEquals("PT-7", app.getPartnerTerminalId());
        assertEquals(2, client.getClientManager().getCapabilities().getStore().getId());
    }

    @Test
    public void configureByReferenceStoreOrAcquirerStoreIdAndUnknownStoreFails() {
        // Store id 3 is Outlet Linz. Configuring again by that Store object, by acquirer ID
        // ST-0001 and by an unknown acquirer ID gives ids 3 and 1 and then code 2400.
        ConfigureRenbeza.call(cm, ConfigUtil.storeIdReferenceOf(3, true), "PT-9", collect());
        idle();
        Store linz = (Store) got.get(0);
        ConfigureRenbeza.call(cm, linz, null, collect());
        ConfigureRenbeza.call(cm, "ST-0001", collect());
        ConfigureRenbeza.call(cm, ConfigUtil.acquirerStoreIdReferenceOf("ST-9999", true), null, collect());
        idle();
        System.out.println("configure: " + got);
        assertEquals("Outlet Linz", linz.getName());
        assertEquals(3, ((Store) got.get(1)).getId());
        assertEquals(1, ((Store) got.get(2)).getId());
        assertEquals(2400, ((Failure) got.get(3)).getCode());
    }

    @Test
    public void configureAtAndLoginAtRenbezaUseTheAppsScreens() {
        // After the release, configuring fails with 2900. LoginAtRenbeza and ConfigureAtRenbeza
        // open the app's login and configure screens, recorded in that order, the latter with
        // de-DE.
        release();
        ConfigureRenbeza.call(cm, "ST-0001", collect());
        LoginAtRenbeza.call(cm, false, Locale.GERMANY, this.<Boolean>collect());
        ConfigureAtRenbeza.call(cm, Locale.GERMANY, collect());
        idle();
        System.out.println("before login, login-at, configure-at: " + got + " " + app.getLaunches());
        assertEquals(2900, ((Failure) got.get(0)).getCode());
        assertEquals(Boolean.TRUE, got.get(1));
        assertEquals("Stand-in store", ((Store) got.get(2)).getName());
        assertEquals("login", app.getLaunches().get(0).getFirst());
        assertEquals("configure", app.getLaunches().get(1).getFirst());
        assertEquals("de-DE", app.getLaunches().get(1).getSecond());
    }

    @Test
    public void getStoreByIdAcquirerOrPartnerIdAndTheConfiguredOne() {
        // Results in call order: the configured store (id 1), id 2, acquirer ID ST-0003, partner
        // ID P-100, then the unknown P-999, which gives null with allowNull true and 2400 with
        // false.
        GetStore.call(cm, collect());
        GetStore.call(cm, ConfigUtil.storeIdReferenceOf(2, true), collect());
        GetStore.call(cm, ConfigUtil.acquirerStoreIdReferenceOf("ST-0003", true), collect());
        GetStore.call(cm, ConfigUtil.partnerStoreIdReferenceOf("P-100", true), collect());
        GetStore.call(cm, ConfigUtil.partnerStoreIdReferenceOf("P-999", true), collect());
        GetStore.call(cm, ConfigUtil.partnerStoreIdReferenceOf("P-999", false), collect());
        // These anonymous actions go straight through requestFor; the onFailure override below is
        // what records the 2400 failure of the last lookup in got.
        cm.requestFor(new GetStoreById() {
            @Override
            public long getStoreReference() {
                return 3;
            }

            @Override
            public void onSuccess(Request request, Store result) {
                got.add(result);
            }
        }, Request::process);
        cm.requestFor(new GetStoreByPartnerStoreId() {
            @Override
            public String getStoreReference() {
                return "P-999";
            }

            @Override
            public boolean getAllowNull() {
                return false;
            }

            @Override
            public void onSuccess(Request request, Store result) {
                got.add(result);
            }

            @Override
            public void onFailure(Manager<?> manager, Request request, Failure failure) {
                got.add(failure);
            }
        }, Request::process);
        idle();
        System.out.println("stores: " + got);
        assertEquals(1, ((Store) got.get(0)).getId());
        assertEquals("Airport kiosk", ((Store) got.get(1)).getName());
        assertEquals(3, ((Store) got.get(2)).getId());
        assertEquals("ST-0001", ((Store) got.get(3)).getAcquirerStoreId());
        assertNull(got.get(4));
        assertEquals(2400, ((Failure) got.get(5)).getCode());
        assertEquals("Outlet Linz", ((Store) got.get(6)).getName());
        assertEquals(2400, ((Failure) got.get(7)).getCode());
    }

    @Test
    public void storesByQueryOrLinkedComeInChunksAndBeforeLoginFail() {
        // Each call runs to completion with idle() before the next: all three stores, one for the
        // query kiosk, and two when the linked flag is true.
        GetStores.call(cm, collect());
        idle();
        GetStores.call(cm, "kiosk", null, collect());
        idle();
        GetStores.call(cm, null, true, collect());
        idle();
        // GetStoresLinked gives a list equal to the linked query's list, with its chunk marked
        // last.
        cm.requestFor(new GetStoresLinked() {
            @Override
            public void onSuccess(Request request, ChunkedList<Store> result) {
                got.add(result);
            }
        }, Request::process);
        idle();
        System.out.println("stores (all, 'kiosk', linked): " + got);
        assertEquals(3, ((List<?>) got.get(0)).size());
        assertEquals("Outlet Linz", ((Store) ((List<?>) got.get(0)).get(2)).getName());
        assertEquals(1, ((List<?>) got.get(1)).size());
        assertEquals(2, ((List<?>) got.get(2)).size());
        assertTrue(((ChunkedList<?>) got.get(3)).getChunk().getLast());
        assertEquals(got.get(2), got.get(3));

        // After the release, the store list fails with 2900.
        release();
        GetStores.call(cm, collect());
        idle();
        assertEquals(2900, ((Failure) got.get(0)).getCode());
    }

    @Test
    public void runtimeAndPasswordKeyOfThePaymentApp() {
        // The runtime is a list of lines that includes the app's name and version; the key is a
        // password key with an RSA public key.
        GetRuntime.call(cm, collect());
        GetRenbezaKey.call(cm, collect());
        idle();
        System.out.println("runtime and key: " + got);
        assertTrue(((List<?>) got.get(0)).contains("app: Renbeza stand-in 1.0"));
        RenbezaKey key = (RenbezaKey) got.get(1);
        assertEquals(RenbezaKeyTypes.PASSWORD, key.getType());
        assertEquals("RSA", key.getPublicKey().getAlgorithm());
    }

}
