/*
 * Drives the client SDK against the payment app that RenbezaStandIn installs under a package name.
 * Each test starts and ends with no client, because setUp and tearDown both dispose it. A test
 * builds a client from ClientOptions with a sandbox integrator and sends a connect, target,
 * transaction or receipt request. It then drains the main looper so the posted callbacks run
 * before the asserts. The transact helper picks a payment or a refund by the sign of the amount
 * and records the callbacks in the order they arrive.
 */
package io.renbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Receipt;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.domain.TransactionStates;
import io.renbeza.client.domain.TransactionTypes;
import io.renbeza.client.transaction.GetReceipt;
import io.renbeza.client.transaction.PaymentTransaction;
import io.renbeza.client.transaction.RefundTransaction;
import io.renbeza.client.transaction.TransactionManager;
import kotlin.Unit;

/**
 * The SDK as the POS app calls it (at.solsavio.payterminal.renbeza.RenbeZa), against the stand-in payment app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenbezaClientTest {

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Disposing first keeps a client left over from another test from making clientOrNull
        // non-null.
        Renbeza.disposeClient();
    }

    @After
    public void tearDown() {
        Renbeza.disposeClient();
    }

    /**
     * Builds a sandbox integrator with no label; every client in this class uses it.
     */
    private static Integrator integrator() {
        return new Integrator.Builder()
                .id("pos-1")
                .secret("0a1b2c3d".toCharArray())
                .label(null)
                .target(RenbezaTarget.SANDBOX)
                .build();
    }

    private Client newClient() {
        return Renbeza.newClient(new ClientOptions(application, integrator()));
    }

    /**
     * SDK callbacks are posted to the main looper and only run when it is drained.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays or refunds the way RenbeZa.Transaction() does, returning what the callbacks got. */
    private static List<Object> transact(TransactionManager tm, long minor) {
        // Holds each callback's argument in arrival order. For a payment, "result" comes first,
        // followed by the transaction or the failure that the default onResult forwards to.
        List<Object> got = new ArrayList<>();
        Amount amount = new Amount(minor, "EUR");
        // A negative amount means a refund of the positive amount, e.g. -500 gives a refund of 500
        // EUR minor units; zero or more is a payment.
        if (minor < 0) {
            RefundTransaction refund = new RefundTransaction() {
                @Override
                public Amount getAmount() {
                    return new Amount(-minor, "EUR");
                }

                @Override
                public void onSuccess(Request request, Transaction transaction) {
                    got.add(transaction);
                }

                @Override
                public void onFailure(Manager<?> manager, Request request, Failure failure) {
                    got.add(failure);
                    // Calling the default after recording it keeps the SDK's own failure handling.
                    RefundTransaction.super.onFailure(manager, request, failure);
                }
            };
            // requestFor returns true when the request is accepted; the lambda starts processing
            // right away.
            assertTrue(tm.requestFor(refund, request -> request.process()));
        } else {
            PaymentTransaction payment = new PaymentTransaction() {
                @Override
                public Amount getAmount() {
                    return amount;
                }

                @Override
                public void onResult(Request request, Transaction transaction, Failure failure) {
                    got.add("result");
                    PaymentTransaction.super.onResult(request, transaction, failure);
                }

                @Override
                public void onSuccess(Request request, Transaction transaction) {
                    got.add(transaction);
                }

                @Override
                public void onFailure(Manager<?> manager, Request request, Failure failure) {
                    got.add(failure);
                    PaymentTransaction.super.onFailure(manager, request, failure);
                }
            };
            assertTrue(tm.requestFor(payment, request -> request.process()));
        }
        // The looper is drained before returning, so the list is complete when the caller reads
        // it.
        idle();
        return got;
    }

    @Test
    public void clientIsCreatedFoundAndDisposed() {
        // Registers the payment app under this package name, so the client can find one target.
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        assertNull(Renbeza.clientOrNull());
        Client client = newClient();
        assertSame(client, Renbeza.clientOrNull());

        AtomicReference<Set<RenbezaTargetApp>> targets = new AtomicReference<>();
        // Target discovery answers through a callback, and targets.get() is null until the looper
        // is drained.
        client.getClientManager().targets((result, failure) -> targets.set(result));
        idle();
        assertEquals(1, targets.get().size());
        assertEquals("io.renbeza.sandbox", targets.get().iterator().next().getPackageName());

        // Disposing clears the global client and marks its managers disposed, after which
        // requestFor refuses new work by returning false.
        Renbeza.disposeClient();
        assertNull(Renbeza.clientOrNull());
        assertTrue(client.getClientManager().getDisposed());
        assertFalse(client.getTransactionManager().requestFor(new PaymentTransaction() {
            @Override
            public Amount getAmount() {
                return new Amount(100, "EUR");
            }

            @Override
            public void onSuccess(Request request, Transaction transaction) {
            }
        }, request -> request.process()));
    }

    @Test
    public void connectsPingsAndDisconnects() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        Client client = newClient();
        AtomicReference<Capabilities> connected = new AtomicReference<>();
        client.getClientManager().connect((capabilities, failure) -> connected.set(capabilities));
        idle();
        assertNotNull(connected.get());
        assertEquals("io.renbeza.sandbox", connected.get().getTargetApp().getPackageName());
        assertTrue(connected.get().contains(Privileges.PURCHASE));
        // Connecting gives capabilities that name the target app, list its privileges and report
        // readiness.
        assertTrue(connected.get().getReadiness().getReady());

        AtomicReference<Capabilities> pinged = new AtomicReference<>();
        // A second connect on a live connection must return the same capabilities object rather
        // than a new one.
        client.getClientManager().connect((capabilities, failure) -> pinged.set(capabilities));
        idle();
        assertSame(connected.get(), pinged.get());

        // Disconnecting takes a reason text and clears the connected flag right away, with no idle
        // needed.
        client.getClientManager().disconnect("test");
        assertFalse(client.getClientManager().getConnected());
    }

    @Test
    public void connectWithoutPaymentAppFails() {
        AtomicReference<Failure> handled = new AtomicReference<>();
        // No app is installed here, so connect must fail; the client handler receives the same
        // Failure object as the callback.
        Client client = Renbeza.newClient(new ClientOptions.Builder().context(application).integrator(integrator())
                .clientHandler(ClientHandler.of((c, capabilities, failure) -> { handled.set(failure); return Unit.INSTANCE; })).build());
        AtomicReference<Failure> failed = new AtomicReference<>();
        client.getClientManager().connect((capabilities, failure) -> failed.set(failure));
        idle();
        assertNotNull(failed.get());
        assertSame(failed.get(), handled.get());
        assertFalse(client.getClientManager().getConnected());
    }

    @Test
    public void paymentAndRefundGoThroughTheStandIn() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        TransactionManager tm = newClient().getTransactionManager();

        // 1250 minor units is 12.50 EUR; index 0 is the onResult marker and index 1 is the
        // completed purchase.
        List<Object> paid = transact(tm, 1250);
        assertEquals("result", paid.get(0));
        Transaction payment = (Transaction) paid.get(1);
        assertEquals(1250, payment.getAmount().getMinor());
        assertEquals(TransactionTypes.PURCHASE, payment.getType());
        assertEquals(TransactionStates.COMPLETED, payment.getState());
        assertEquals("Stand-in acquirer", payment.getAcquirer().getName());

        // The refund has no onResult override, so its transaction is the first entry.
        Transaction refund = (Transaction) transact(tm, -500).get(0);
        assertEquals(500, refund.getAmount().getMinor());
        assertEquals(TransactionTypes.REFUND, refund.getType());
    }

    @Test
    public void paymentAidCarriesTheSchemeId() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        // Index 1 skips the "result" marker that transact records first.
        Transaction payment = (Transaction) transact(newClient().getTransactionManager(), 1250).get(1);
        assertEquals(2, payment.getAid().getId());
    }

    @Test
    public void paymentCallbacksRunOnAnExecutorHandler() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        List<Runnable> later = new ArrayList<>();
        // The handler's executor only collects runnables, so no callback runs until the loop below
        // runs them.
        TransactionManager tm = Renbeza.newClient(new ClientOptions.Builder().context(application).integrator(integrator())
                .handler(ClientUtil.newHandler((Executor) later::add)).build()).getTransactionManager();
        List<Object> paid = transact(tm, 1250);
        // Each runnable is run and then the looper is drained, because running one can queue more
        // work until the list empties.
        while (!later.isEmpty()) {
            later.remove(0).run();
            idle();
        }
        assertEquals("result", paid.get(0));
        assertEquals(1250, ((Transaction) paid.get(1)).getAmount().getMinor());
    }

    @Test
    public void declinedPaymentGivesTheFailureWithTheTransaction() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        // The test relies on RenbezaStandIn declining this amount. The failure arrives at index 1
        // and carries the declined transaction, read back with get(Transaction.class).
        List<Object> got = transact(newClient().getTransactionManager(), 1099);
        Failure failure = (Failure) got.get(1);
        assertEquals(330, failure.getCode());
        assertTrue(failure.getFailureMessage().contains("card declined"));
        assertEquals(TransactionStates.DECLINED, failure.get(Transaction.class).getState());
    }

    @Test
    public void receiptOfThePayment() {
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        TransactionManager tm = newClient().getTransactionManager();
        Transaction payment = (Transaction) transact(tm, 1250).get(1);

        AtomicReference<Receipt> got = new AtomicReference<>();
        // The receipt is looked up by the payment's request id.
        GetReceipt receiptRequest = new GetReceipt() {
            @Override
            public String getRequestId() {
                return payment.getRequestId();
            }

            @Override
            public void onSuccess(Request request, Receipt receipt) {
                got.set(receipt);
            }
        };
        tm.requestFor(receiptRequest, request -> request.process());
        idle();
        // The receipt shows the 1250 minor units as "12.50" and repeats the transaction's terminal
        // id and audit number.
        assertEquals("12.50", got.get().get("AMOUNT"));
        assertEquals(payment.getTerminalId(), got.get().get("TERM"));
        assertEquals(payment.getAuditNumber(), got.get().get("STAN"));
    }

}
