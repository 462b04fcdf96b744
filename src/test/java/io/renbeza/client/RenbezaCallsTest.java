/*
 * Drives the SDK's transaction and config calls end to end under Robolectric against the
 * ServerService installed by RenbezaStandIn.install, and checks their results, failures and
 * callback order. Each test gets a fresh client and TransactionManager from setUp, starts one or
 * more calls, then runs idle() so the callbacks posted to the main looper can run. The callbacks
 * append to local lists, so list indices follow the order in which results arrive, and calls
 * queued before one idle() are expected to complete in call order. The private action classes plug
 * custom chunk handling into tm.requestFor and into the suspend await helper.
 */
package io.renbeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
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

import io.renbeza.client.config.GetCapabilities;
import io.renbeza.client.config.LaunchRenbeza;
import io.renbeza.client.config.LoginRenbeza;
import io.renbeza.client.config.ReleaseRenbeza;
import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Batch;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Receipt;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.domain.TransactionStates;
import io.renbeza.client.domain.UsernamePassword;
import io.renbeza.ServerService;
import io.renbeza.client.meta.dispatch.ChunkCollector;
import io.renbeza.client.meta.dispatch.RequestAwaitKtKt;
import io.renbeza.client.transaction.CancelTransaction;
import io.renbeza.client.transaction.GetBatches;
import io.renbeza.client.transaction.GetTransactions;
import io.renbeza.client.transaction.GetReceipt;
import io.renbeza.client.transaction.GetTransaction;
import io.renbeza.client.transaction.LoyaltyTransaction;
import io.renbeza.client.transaction.PaymentTransaction;
import io.renbeza.client.transaction.ProcessPendingTransaction;
import io.renbeza.client.transaction.TransactionManager;

/**
 * The SDK's public calls (`X.Caller.call`) against the stand-in payment app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenbezaCallsTest {

    /**
     * Payment app that Robolectric binds the client to; the launch test reads the launches it
     * recorded.
     */
    private ServerService app;

    private Client client;

    /**
     * Taken from the client in setUp; every transaction call in this class goes through it.
     */
    private TransactionManager tm;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Registers the service under this package name and hands its messenger binder to
        // bindService, so the client talks to this in-process ServerService; the ping test expects
        // this package name back as the target app.
        app = RenbezaStandIn.install(application, "io.renbeza.acme.sandbox");
        Integrator integrator = new Integrator.Builder()
                .id("pos-1")
                .secret("0a1b2c3d".toCharArray())
                .label("acme")
                .target(RenbezaTarget.SANDBOX)
                .build();
        client = Renbeza.newClient(new ClientOptions(application, integrator));
        tm = client.getTransactionManager();
    }

    @After
    public void tearDown() {
        // Pairs with Renbeza.newClient in setUp, so each test works with the client its own setUp
        // built.
        Renbeza.disposeClient();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; the SDK's callbacks arrive there, so without
        // this call the result lists would still be empty when asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes one EUR payment of the given minor units and waits for it. The callback stores the
     * result, or the failure if there is no result, so a failed payment ends in a
     * ClassCastException at the cast rather than in a null return.
     */
    private Transaction pay(long minor) {
        List<Object> got = new ArrayList<>();
        PaymentTransaction.call(tm, new Amount(minor, "EUR"), (result, failure) -> got.add(result != null ? result : failure));
        idle();
        return (Transaction) got.get(0);
    }

    @Test
    public void pingConnectsAndLeavesTheSessionAsItWas() {
        // Ping is expected to report the sandbox package and an authenticated session, yet
        // afterwards the client manager reports that it is not connected.
        AtomicReference<Capabilities> pinged = new AtomicReference<>();
        ClientUtil.ping(client, (capabilities, failure) -> pinged.set(capabilities));
        idle();
        assertEquals("io.renbeza.acme.sandbox", pinged.get().getTargetApp().getPackageName());
        assertTrue(pinged.get().getReadiness().getAuthenticated());
        assertFalse(client.getClientManager().getConnected());
    }

    @Test
    public void paymentCallPassesProcessingUpdatesAndResult() {
        List<Object> got = new ArrayList<>();
        // Overrides the action's getters instead of using PaymentTransaction.call, so that
        // processing updates can be switched on; onProcessing must see "card read" before
        // onSuccess sees the COMPLETED state.
        PaymentTransaction payment = new PaymentTransaction() {
            @Override
            public Amount getAmount() {
                return new Amount(700, "EUR");
            }

            @Override
            public boolean getProcessingUpdates() {
                return true;
            }

            @Override
            public void onProcessing(Request request, String update) {
                got.add(update);
            }

            @Override
            public void onSuccess(Request request, Transaction transaction) {
                got.add(transaction.getState());
            }
        };
        TransactionManager.call(tm, payment);
        idle();
        assertEquals("card read", got.get(0));
        assertEquals(TransactionStates.COMPLETED, got.get(1));
    }

    @Test
    public void loyaltyPaymentChargesTheAmountGivenForTheToken() {
        List<Object> got = new ArrayList<>();
        // The third argument answers the token: the app hands over a token starting with LT-, the
        // handler replies with 800 instead of the requested 1000, and the test expects the
        // transaction to carry 800.
        LoyaltyTransaction.call(tm, new Amount(1000, "EUR"),
                (request, token, response) -> {
                    got.add(token.getToken());
                    response.invoke(request, new Amount(800, "EUR"));
                },
                (result, failure) -> got.add(result));
        idle();
        assertTrue(((String) got.get(0)).startsWith("LT-"));
        assertEquals(800, ((Transaction) got.get(1)).getAmount().getMinor());
    }

    @Test
    public void abortWhileThePaymentAppWaitsForTheAmount() {
        AtomicReference<Request> awaiting = new AtomicReference<>();
        List<Object> got = new ArrayList<>();
        // The amount handler keeps the request but never answers, so the app stays waiting for an
        // amount until abort is called.
        Request request = LoyaltyTransaction.call(tm, new Amount(1000, "EUR"),
                (r, token, response) -> awaiting.set(r),
                (result, failure) -> got.add(failure));
        idle();
        assertNotNull(awaiting.get());
        // abort returns true the first time. The failure then carries code 470 with the 7 as its
        // detailed code, and a second abort returns false once the request is ABORTED.
        assertTrue(request.abort(7, "customer left"));
        idle();
        Failure failure = (Failure) got.get(0);
        assertEquals(470, failure.getCode());
        assertEquals(Integer.valueOf(7), failure.getDetailedCode());
        assertEquals(RequestState.ABORTED, request.getState());
        assertFalse(request.abort(7, "again"));
    }

    @Test
    public void onlyTheAbortHandlerMayAnswerTheAwaitedCallbackAfterTheAbort() {
        AtomicReference<Request> awaiting = new AtomicReference<>();
        AtomicReference<Action.Callback<Amount>> response = new AtomicReference<>();
        List<Boolean> answered = new ArrayList<>();
        // The result callback tries to answer the stored amount callback, which returns false
        // after the abort; only the abort handler's awaited.fail returns true. The expected order
        // [false, true] shows that the result callback runs inside awaited.fail, before fail
        // returns.
        Request request = LoyaltyTransaction.call(tm, new Amount(1000, "EUR"),
                (r, token, callback) -> { awaiting.set(r); response.set(callback); },
                (result, failure) -> answered.add(response.get().invoke(awaiting.get(), new Amount(800, "EUR"))));
        idle();
        assertTrue(request.abort(7, "customer left", (r, aborted, failure, awaited) -> answered.add(awaited.fail(r, failure))));
        idle();
        assertEquals(List.of(false, true), answered);
    }

    @Test
    public void cancelTransactionCancelsTheGivenPayment() {
        Transaction payment = pay(1500);
        List<Object> got = new ArrayList<>();
        CancelTransaction.call(tm, payment.getRequestId(), (result, failure) -> got.add(result));
        idle();
        Transaction cancelled = (Transaction) got.get(0);
        assertEquals(TransactionStates.CANCELLED, cancelled.getState());
        assertEquals(1500, cancelled.getAmount().getMinor());
    }

    @Test
    public void pendingTransactionIsProcessedAndOnlyOnce() {
        AtomicReference<Transaction> early = new AtomicReference<>();
        // getEarlyResult makes onSuccess fire while the transaction is still PROCESSING;
        // ProcessPendingTransaction then finishes it by its request ID.
        tm.requestFor(new PaymentTransaction() {
            @Override
            public Amount getAmount() {
                return new Amount(900, "EUR");
            }

            @Override
            public boolean getEarlyResult() {
                return true;
            }

            @Override
            public void onSuccess(Request request, Transaction transaction) {
                early.set(transaction);
            }
        }, request -> request.process());
        idle();
        assertEquals(TransactionStates.PROCESSING, early.get().getState());

        List<Object> got = new ArrayList<>();
        // Both calls are queued before one idle(). The first completes the pending payment, and
        // the second, for the same ID, fails with 430.
        ProcessPendingTransaction.call(tm, early.get().getRequestId(), (result, failure) -> got.add(result != null ? result : failure));
        ProcessPendingTransaction.call(tm, early.get().getRequestId(), (result, failure) -> got.add(result != null ? result : failure));
        idle();
        assertEquals(TransactionStates.COMPLETED, ((Transaction) got.get(0)).getState());
        assertEquals(430, ((Failure) got.get(1)).getCode());
    }

    @Test
    public void transactionAndReceiptAreReadBackAndUnknownOnesFail() {
        Transaction payment = pay(2000);
        List<Object> got = new ArrayList<>();
        // 2000 minor EUR reads back as receipt AMOUNT "20.00". An unknown request ID fails with
        // 430, the same code as the repeated ProcessPendingTransaction.
        GetTransaction.call(tm, payment.getRequestId(), (result, failure) -> got.add(result));
        GetReceipt.call(tm, payment.getRequestId(), (result, failure) -> got.add(result));
        GetReceipt.call(tm, "no-such-request", (result, failure) -> got.add(failure));
        idle();
        assertEquals(payment.getAuditNumber(), ((Transaction) got.get(0)).getAuditNumber());
        assertEquals("20.00", ((Receipt) got.get(1)).get("AMOUNT"));
        assertEquals(430, ((Failure) got.get(2)).getCode());
    }


    @Test
    public void releaseLogsOutAndTransactionsFailUntilLogin() {
        List<Object> got = new ArrayList<>();
        // After the release, the capabilities report neither authenticated nor ready. A payment
        // then fails with 420, and configured reads false.
        ReleaseRenbeza.call(client.getConfigManager(), (result, failure) -> got.add(result));
        idle();
        Capabilities released = (Capabilities) got.get(0);
        assertFalse(released.getReadiness().getAuthenticated());
        assertFalse(released.getReadiness().getReady());

        PaymentTransaction.call(tm, new Amount(100, "EUR"), (result, failure) -> got.add(failure));
        GetCapabilities.call(client.getConfigManager(), (result, failure) -> got.add(result));
        idle();
        assertEquals(420, ((Failure) got.get(1)).getCode());
        assertFalse(((Capabilities) got.get(2)).getReadiness().getConfigured());
    }

    @Test
    public void launchShowsThePaymentAppWithTheGivenActionAndLocale() {
        List<Object> got = new ArrayList<>();
        // Locale.GERMANY reaches the app as the language tag de-DE next to the action name, as the
        // pair recorded in getLaunches shows.
        LaunchRenbeza.call(client.getConfigManager(), java.util.Locale.GERMANY, "transactions", (result, failure) -> got.add(result));
        idle();
        assertEquals(Boolean.TRUE, got.get(0));
        assertEquals("transactions", app.getLaunches().get(0).getFirst());
        assertEquals("de-DE", app.getLaunches().get(0).getSecond());
    }


    @Test
    public void loginWithCredentialsOrCallbackAfterRelease() {
        List<Object> got = new ArrayList<>();
        // The release and a login with a wrong password are queued together; index 0 holds the
        // release result, so the login failure, code 2000, lands at index 1.
        ReleaseRenbeza.call(client.getConfigManager(), (result, failure) -> got.add(result));
        LoginRenbeza.call(client.getConfigManager(),
                UsernamePassword.of("cashier".toCharArray(), "wrong".toCharArray(), false),
                (result, failure) -> got.add(failure));
        idle();
        assertEquals(2000, ((Failure) got.get(1)).getCode());

        List<LoginRenbeza.State> states = new ArrayList<>();
        // In the callback form the app asks only once, in state ENTER_CREDENTIALS. The handler
        // answers with the right password and passes the key argument on unchanged, after which
        // login yields TRUE and a new payment completes.
        LoginRenbeza.call(client.getConfigManager(), (request, state, key, response) -> {
                    states.add(state);
                    response.invoke(request, UsernamePassword.of("cashier".toCharArray(), "4711".toCharArray(), key));
                },
                (result, failure) -> got.add(result));
        idle();
        assertEquals(List.of(LoginRenbeza.State.ENTER_CREDENTIALS), states);
        assertEquals(Boolean.TRUE, got.get(2));
        assertTrue(client.getClientManager().getCapabilities().getReadiness().getAuthenticated());
        assertEquals(TransactionStates.COMPLETED, pay(300).getState());
    }


    @Test
    public void resultsAsJsonCsvBundleAndShortString() {
        Transaction payment = pay(1250);
        // Locale.GERMANY formats 1250 minor EUR as "12,50 EUR" in the JSON; toJsonObject and
        // toBundle both expose terminalId, which matches ServerService.TERMINAL_ID.
        assertTrue(OutputUtil.toJson(payment, java.util.Locale.GERMANY, null, null).contains("\"amount\":\"12,50 EUR\""));
        assertTrue(OutputUtil.toJsonObject(payment).has("terminalId"));
        assertEquals(ServerService.TERMINAL_ID, OutputUtil.toBundle(payment).getString("terminalId"));
        assertTrue(OutputUtil.toShortString(payment).contains(payment.getAuditNumber()));

        List<Object> got = new ArrayList<>();
        // The test expects 1099 to fail, and the CSV of that failure to start with 330,5,card
        // declined.
        PaymentTransaction.call(tm, new Amount(1099, "EUR"), (result, failure) -> got.add(failure));
        idle();
        assertTrue(OutputUtil.toCsv((Failure) got.get(0)).startsWith("330,5,card declined"));
    }

    @Test
    public void transactionsComeNewestFirstInChunksByBatchAndOrigin() {
        // Payments of 100, 200 and 300. The full list comes newest first, so index 0 is the 300
        // payment and index 2 is the 100 one.
        Transaction first = pay(100);
        pay(200);
        Transaction last = pay(300);
        List<Object> got = new ArrayList<>();
        GetTransactions.call(tm, (result, failure) -> got.add(result));
        idle();
        // Filtering by batch "2" or by Tier.REMOTE gives empty lists for these payments, while the
        // full list above holds all three.
        GetTransactions.call(tm, "2", null, null, (result, failure) -> got.add(result));
        GetTransactions.call(tm, null, Tier.REMOTE, null, (result, failure) -> got.add(result));
        idle();
        System.out.println("transactions (all, batch 2, remote): " + got);
        List<?> all = (List<?>) got.get(0);
        assertEquals(3, all.size());
        assertEquals(last.getRequestId(), ((Transaction) all.get(0)).getRequestId());
        assertEquals(first.getRequestId(), ((Transaction) all.get(2)).getRequestId());
        assertTrue(((List<?>) got.get(1)).isEmpty());
        assertTrue(((List<?>) got.get(2)).isEmpty());

        // After the release, the same list call fails with 420, like a payment.
        ReleaseRenbeza.call(client.getConfigManager(), (result, failure) -> { });
        GetTransactions.call(tm, (result, failure) -> got.add(failure));
        idle();
        assertEquals(420, ((Failure) got.get(3)).getCode());
    }

    @Test
    public void newTransactionsSinceAKnownOneStopAtItsChunk() {
        pay(100);
        pay(200);
        Transaction known = pay(300);
        Transaction newest = pay(400);
        List<ChunkedList<Transaction>> got = new ArrayList<>();
        // Newest first, the payments read 400, 300, 200, 100. Reading stops once the known 300
        // payment is among the items, so the list holds 2 items and its chunk reports capped. With
        // an ID that never appears, all 4 are read and the chunk is not capped.
        tm.requestFor(new NewTransactions(known.getRequestId(), got), request -> request.process());
        idle();
        tm.requestFor(new NewTransactions("none", got), request -> request.process());
        idle();
        System.out.println("new since " + known.getRequestId() + ": " + got.get(0) + "; since none: " + got.get(1));
        assertEquals(2, got.get(0).size());
        assertEquals(newest.getRequestId(), got.get(0).get(0).getRequestId());
        assertTrue(got.get(0).getChunk().getCapped());
        assertEquals(4, got.get(1).size());
        assertFalse(got.get(1).getChunk().getCapped());
    }

    @Test
    public void chunkedActionReusedAfterAFailedRequestDeliversOnlyTheNewList() {
        pay(100);
        pay(200);
        pay(300);
        pay(400);
        List<ChunkedList<Transaction>> got = new ArrayList<>();
        // The first run releases the app from continueChunks, and the test expects onChunk never
        // to run. After logging in again, the same action object is reused and delivers one list
        // of exactly the 4 payments, with no leftover items from the failed run.
        ReleasingTransactions transactions = new ReleasingTransactions(got);
        tm.requestFor(transactions, request -> request.process());
        idle();
        assertTrue(got.isEmpty());
        List<Object> login = new ArrayList<>();
        LoginRenbeza.call(client.getConfigManager(),
                UsernamePassword.of("cashier".toCharArray(), "4711".toCharArray(), false),
                (result, failure) -> login.add(result));
        idle();
        assertEquals(Boolean.TRUE, login.get(0));
        tm.requestFor(transactions, request -> request.process());
        idle();
        assertEquals(4, got.get(0).size());
    }

    /**
     * All transactions; the first time a further chunk is asked for, the app is released first, so that chunk fails.
     */
    private class ReleasingTransactions extends ChunkedListAction<Transaction> implements GetTransactions {

        /**
         * Lists handed to onChunk, which the test reads.
         */
        private final List<ChunkedList<Transaction>> got;

        /**
         * Cleared on the first continueChunks call so that the release happens only once; it stays
         * false when the action is reused after login.
         */
        private boolean release = true;

        ReleasingTransactions(List<ChunkedList<Transaction>> got) {
            this.got = got;
        }

        @Override
        public boolean continueChunks(int size, ChunkedList.Chunk chunk) {
            // Returning true asks for the next chunk. Only the release call is queued here, and
            // the test expects that next chunk to fail.
            if (release) {
                release = false;
                ReleaseRenbeza.call(client.getConfigManager(), (result, failure) -> { });
            }
            return true;
        }

        @Override
        public void onChunk(Request request, ChunkedList<Transaction> result) {
            got.add(result);
        }

    }

    /**
     * The transactions newer than a known one: read newest first, chunk by chunk, until the known one is seen.
     */
    private static class NewTransactions extends ChunkedListAction<Transaction> implements GetTransactions {

        /**
         * Request ID at which reading stops; a value that matches no transaction lets every chunk
         * be read.
         */
        private final String since;

        private final List<ChunkedList<Transaction>> got;

        NewTransactions(String since, List<ChunkedList<Transaction>> got) {
            this.since = since;
            this.got = got;
        }

        @Override
        public boolean continueChunks(int size, ChunkedList.Chunk chunk) {
            // Checks every item read so far, not just the last chunk, and returns false once the
            // known ID is among them; this ends the reading.
            return getItemList().stream().noneMatch(transaction -> transaction.getRequestId().equals(since));
        }

        @Override
        public void onChunk(Request request, ChunkedList<Transaction> result) {
            got.add(result);
        }

    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void suspendedTransactionListStopsAtItsMaximum() {
        for (int i = 1; i <= 5; i++) pay(100 * i);
        // Five payments, but a collector that stops at three, so the await yields 3 items and a
        // capped chunk. The Unconfined dispatcher starts the coroutine on this thread. The raw
        // casts let a Java lambda take the suspend function's continuation. getCompleted works
        // only once idle() has let the coroutine finish.
        Deferred<ChunkedList<?>> list = (Deferred) BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                (scope, continuation) -> RequestAwaitKtKt.awaitTransactionAction(tm, null, new ThreeTransactions(), null, (Continuation) continuation));
        idle();
        assertEquals(3, list.getCompleted().size());
        assertTrue(list.getCompleted().getChunk().getCapped());
    }

    /** All transactions, collected as the suspend calls collect them, up to three. */
    private static class ThreeTransactions extends ChunkCollector<Transaction> implements GetTransactions {

        ThreeTransactions() {
            // With five payments, the awaited list stops at this count of 3 and reports capped.
            super(3);
        }

    }

    @Test
    public void batchTotalsTheCompletedPaymentsOfTheDay() {
        // 1000 + 250 = 1250: the test expects the 199 payment to be left out of the first batch's
        // total, and that batch to be numbered 1 in EUR.
        pay(1000);
        pay(250);
        pay(199);
        List<Object> got = new ArrayList<>();
        GetBatches.call(tm, (result, failure) -> got.add(result));
        idle();
        System.out.println("batches: " + got);
        Batch batch = (Batch) ((List<?>) got.get(0)).get(0);
        assertEquals("1", batch.getBatchNumber());
        assertEquals(1250, batch.getAmount().getMinor());
        assertEquals("EUR", batch.getCurrency().getCurrencyCode());
    }

}
