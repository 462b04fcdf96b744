/*
 * Runs the suspend forms of the calls as coroutines started by start() and checks cancellation,
 * Outcome results, and how the client's failure handler and request-handler hooks fire. setUp
 * builds the client with a failure handler that collects into handled and a RequestHandler whose
 * hooks append tags to hooks, so tests can compare the tag order. idle() lets the looper deliver
 * the results that resume the coroutines.
 */
package io.renbeza.client;

import static org.junit.Assert.assertEquals;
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

import io.renbeza.client.domain.Amount;
import io.renbeza.client.domain.Integrator;
import io.renbeza.client.domain.Transaction;
import io.renbeza.client.transaction.CancelTransaction;
import io.renbeza.client.transaction.LoyaltyTransaction;
import io.renbeza.client.transaction.LoyaltyTransactionOnAmount;
import io.renbeza.client.transaction.TransactionActionsSuspendKt;

/**
 * The suspend calls (`Job.abort`, `callCatching`) and the client's failure and request handlers against the
 * stand-in payment app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenbezaSuspendTest {

    /**
     * Failures that reach the client's failure handler.
     */
    private final List<Failure> handled = new ArrayList<>();

    /**
     * Tags appended by the request-handler hooks, in the order the hooks run.
     */
    private final List<String> hooks = new ArrayList<>();

    private Client client;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        RenbezaStandIn.install(application, "io.renbeza.sandbox");
        Integrator integrator = new Integrator.Builder().id("pos-1").secret("0a1b2c3d".toCharArray())
                .target(RenbezaTarget.SANDBOX).build();
        // Hooks passed to RequestHandler.of: the first tags "request", the second is left null,
        // the third tags "final" with the request's state, and the fourth tags "options".
        client = Renbeza.newClient(new ClientOptions.Builder().context(application).integrator(integrator)
                .failureHandler((manager, request, failure) -> handled.add(failure))
                .requestHandler(RequestHandler.of(
                        request -> hooks.add("request"),
                        null,
                        (manager, requestCode, request, produced) -> hooks.add("final " + request.getState()),
                        (request, options) -> hooks.add("options")))
                .build());
    }

    @After
    public void tearDown() {
        Renbeza.disposeClient();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Deferred<T> start(kotlin.jvm.functions.Function1<Continuation, Object> call) {
        return (Deferred<T>) BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                (scope, continuation) -> call.invoke((Continuation) continuation));
    }

    @Test
    public void jobAbortAbortsTheSuspendedLoyaltyPaymentWhileTheAppWaitsForTheAmount() {
        AtomicReference<Request> awaiting = new AtomicReference<>();
        // The amount handler never answers, so the coroutine stays suspended while the app waits
        // for an amount.
        Deferred<Transaction> job = start(continuation -> TransactionActionsSuspendKt.call(LoyaltyTransaction.Caller,
                client.getTransactionManager(), new Amount(1000, "EUR"), null, null, null, null, null, null, null,
                (LoyaltyTransactionOnAmount) (request, token, response) -> awaiting.set(request), continuation));
        idle();
        assertNotNull(awaiting.get());
        // abort on the Job returns true, marks the request ABORTED and cancels the job with an
        // AbortException that carries detailed code 7; the last hook then reads final ABORTED.
        assertTrue(SuspendKt.abort(job, 7, "customer left", null, null));
        idle();
        assertEquals(RequestState.ABORTED, awaiting.get().getState());
        assertTrue(job.isCancelled());
        AbortException cause = (AbortException) job.getCancellationException();
        assertEquals(7, cause.getDetailedCode());
        assertEquals("final ABORTED", hooks.get(hooks.size() - 1));
    }

    @Test
    public void failuresReachTheFailureHandlerAndCallCatchingAndHooksRunInOrder() {
        // Through requestFor with no caller callback, the failure reaches the failure handler with
        // code 430, and the hooks give options, then final FAILED, with no request tag.
        client.getTransactionManager().requestFor(new CancelTransaction() {
            @Override
            public String getRequestId() {
                return "no-such-request";
            }

            @Override
            public void onSuccess(Request request, Transaction result) {
                throw new AssertionError(result);
            }
        }, null, Request::process);
        idle();
        assertEquals(430, handled.get(0).getCode());
        assertEquals(List.of("options", "final FAILED"), hooks);

        // callCatching hands the failure back inside the Outcome.
        Deferred<Outcome<Transaction>> outcome = start(continuation -> TransactionActionsSuspendKt.callCatching(
                CancelTransaction.Caller, client, "no-such-request", null, null, null, continuation));
        idle();
        assertEquals(430, outcome.getCompleted().getFailure().getCode());

        hooks.clear();
        List<Failure> called = new ArrayList<>();
        // Through CancelTransaction.call, the hooks add request between options and final FAILED.
        // handled still holds a single failure, so neither the callCatching run nor this call
        // reached the failure handler.
        CancelTransaction.call(client.getTransactionManager(), "no-such-request", (result, failure) -> called.add(failure));
        idle();
        assertEquals(430, called.get(0).getCode());
        assertEquals(List.of("options", "request", "final FAILED"), hooks);
        assertEquals(1, handled.size());
    }

}
