/*
 * Runs the transaction-result screens from TxResultApi inside a plain host activity, with every
 * dependency the screens take supplied through TxResultDaggerHandler in setUp. HostPrinter
 * implements the printing API the screens call, and WatchedEventBus is the bus shared by the
 * screens and the printer. Print results arrive on that bus, and dismissals reach the host through
 * the HostActivity callback. Printing is asynchronous, so tests tap a button and then use waitFor,
 * which keeps draining the main looper until a condition on the views, the bus or the recorded
 * events holds. The bus's waiter list ties this together: HostPrinter posts a Solo result only
 * once the screen has subscribed, and waitsEnded shows when the screen has let go.
 */
package com.fenvevo.txresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenvevo.merchant.reader.controllers.ConnectedSoloReader;
import com.fenvevo.merchant.reader.controllers.SoloPrinterController;
import com.fenvevo.print.contract.event.ReceiptPrintingFailedEvent;
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult;
import com.fenvevo.reader.core.pinplus.transport.StandInPinPlusReader;
import java.nio.charset.StandardCharsets;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.AppPermissionSettings;
import com.fenvevo.base.common.permission.PermissionDialogHelper;
import com.fenvevo.base.common.permission.PermissionManager;
import com.fenvevo.base.common.permission.PermissionPreferenceStorage;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.base.common.storage.PreferenceStorageBuilder;
import com.fenvevo.print.contract.ReceiptPrintingHelperApi;
import com.fenvevo.print.contract.event.ReceiptPrintingSucceededEvent;
import com.fenvevo.print.contract.helper.FailureReasonStringMapper;
import com.fenvevo.print.contract.model.FailureReason;
import com.fenvevo.print.contract.model.FiscalPrinterReceiptType;
import com.fenvevo.print.contract.model.ReceiptDownloaderListener;
import com.fenvevo.txresult.api.TxResultApi;
import com.fenvevo.txresult.api.TxResultEventListener;
import com.fenvevo.txresult.api.TxResultScreenEvent;
import com.fenvevo.txresult.api.di.dagger.TxResultComponent;
import com.fenvevo.txresult.api.di.dagger.TxResultDaggerHandler;
import com.fenvevo.txresult.api.model.TipAdditionalTransactionDetails;
import com.fenvevo.txresult.api.model.TransactionMetaData;
import com.fenvevo.txresult.api.model.TransactionSuccessScreenData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;

/** The transaction-result screens as a host library sets them up: success with printing, failed with dismiss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionResultScreensTest {

    /** A host activity on the design-system theme that takes the screens' events. */
    public static class HostActivity extends AppCompatActivity implements TxResultEventListener.TxResultEventCallback {
        /**
         * Every event the screens send to the host, in arrival order; the dismissal tests expect
         * exactly one entry.
         */
        final List<TxResultScreenEvent> events = new ArrayList<>();

        @Override
        public void onTxResultScreenEvent(TxResultScreenEvent event) {
            events.add(event);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is already in force when the fragments'
            // design-system views are inflated.
            setTheme(com.fenvevo.designlib.circuitui.R.style.CircuitUITheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** The event bus, watched: who besides the wrappers waits on it (the screen's wait for a print result). */
    private static class WatchedEventBus extends EventBus {
        /**
         * Subscribers other than EventBusWrapper instances, in registration order; the screen's
         * wait for a print result is the one the tests look for. The list's own monitor guards it
         * because HostPrinter's posting thread blocks on it.
         */
        private final List<Object> waiting = new ArrayList<>();
        /**
         * How many tracked subscribers have unregistered, that is, how many waits have finished;
         * it is never reset within a test.
         */
        private int waitsEnded;

        /**
         * Registers with the real bus first, so any subscriber a woken waiter sees can already
         * receive posts, and only then wakes threads blocked in awaitWaiter.
         */
        @Override public void register(Object subscriber) {
            super.register(subscriber);
            if (!(subscriber instanceof EventBusWrapper)) {
                synchronized (waiting) {
                    waiting.add(subscriber);
                    waiting.notifyAll();
                }
            }
        }

        /**
         * The tracked entry is removed and counted before the bus drops the subscriber;
         * unregistering a wrapper or an untracked object leaves the count unchanged.
         */
        @Override public synchronized void unregister(Object subscriber) {
            synchronized (waiting) {
                if (waiting.remove(subscriber)) {
                    waitsEnded++;
                }
            }
            super.unregister(subscriber);
        }

        /**
         * True while at least one tracked subscriber is still registered.
         */
        boolean isAwaited() {
            synchronized (waiting) {
                return !waiting.isEmpty();
            }
        }

        int waitsEnded() {
            synchronized (waiting) {
                return waitsEnded;
            }
        }

        /** Blocks until someone waits for an event. */
        void awaitWaiter() throws InterruptedException {
            // The loop re-checks the list after each wake-up, so a wake with the list still empty
            // waits again. It returns at once if any tracked subscriber is already registered.
            synchronized (waiting) {
                while (waiting.isEmpty()) {
                    waiting.wait();
                }
            }
        }
    }

    /**
     * The host's printing module. The regular printer keeps each print job and the test posts its result; with a
     * Solo reader's printer set up, a receipt for the transaction is printed through [solo] and the result posted
     * once the screen waits for it.
     */
    private static class HostPrinter implements ReceiptPrintingHelperApi {
        /**
         * The same watched bus the screens use, so a posted result reaches the screen's
         * subscriber.
         */
        private final WatchedEventBus eventBus;
        /**
         * The receipt URL maps handed to printReceiptForTxSuccess, one entry per call; it is a
         * synchronized list, so adds and reads from different threads do not interleave.
         */
        final List<Map<String, String>> printed = Collections.synchronizedList(new ArrayList<>());
        /**
         * A test sets this to switch on the Solo path; while it is null, the regular printer path
         * is used.
         */
        SoloPrinterController solo;

        HostPrinter(WatchedEventBus eventBus) {
            this.eventBus = eventBus;
        }

        @Override public void printReceiptForTxSuccess(Context context, Map<String, String> receiptUrls) {
            printed.add(receiptUrls);
        }

        /**
         * Blocks the calling thread until the Solo controller returns its result for a receipt of
         * the form RECEIPT, the id and a newline, for example RECEIPT TX-7. A Success becomes a
         * succeeded event; any other result becomes a failed event with SoloPrinterFailedToPrint.
         */
        @Override public void printWithSoloPrinter(String transactionId) {
            byte[] receipt = ("RECEIPT " + transactionId + "\n").getBytes(StandardCharsets.US_ASCII);
            SoloPrinterResult result;
            try {
                // The lambda is the suspending block run by runBlocking; an InterruptedException
                // from runBlocking is rethrown unchecked.
                result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> solo.printWithSoloPrinter(receipt, continuation));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Object event = result instanceof SoloPrinterResult.Success
                    ? new ReceiptPrintingSucceededEvent()
                    : new ReceiptPrintingFailedEvent(FailureReason.SoloPrinterFailedToPrint);
            // The event is posted from a new thread and only after a waiter has registered. An
            // EventBus post with no matching subscriber reaches no one, so posting here, possibly
            // before the screen subscribes, could lose the result.
            new Thread(() -> {
                try {
                    eventBus.awaitWaiter();
                    eventBus.post(event);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }).start();
        }

        /**
         * Setting solo is the only thing that turns the Solo printer on; the other checks report a
         * printer that is enabled, selected and not auto-printing.
         */
        @Override public boolean isSoloPrinterConfiguredPrinter() { return solo != null; }
        @Override public boolean isPrintingFeatureEnabled() { return true; }
        @Override public boolean isReceiptPrintingConfigured() { return true; }
        @Override public boolean isPrinterSelected() { return true; }
        @Override public boolean isPrintingEnabled() { return true; }
        @Override public boolean isAutoPrintingEnabled() { return false; }
        @Override public boolean isFiscalPrinterInstalled() { return false; }
        @Override public boolean isCashDrawerEnabled() { return false; }
        @Override public boolean shouldShowFiscalPrinterNotConnectedDialog() { return false; }
        /**
         * Returning false directly, not a suspension marker, completes this suspend call at once
         * with false.
         */
        @Override public Object isSoloPrinterConnected(Continuation<? super Boolean> continuation) { return false; }
        @Override public void printReceiptForTxHistory(Context context, String transactionCode, String saleId) { }
        @Override public void cacheReceiptImageForTxHistory(Context context, String transactionCode, String saleId) { }
        @Override public void cacheReceiptImageForTxSuccess(Context context, Map<String, String> receiptUrls) { }
        @Override public void downloadReceiptAsPdfForTxHistory(String transactionCode, String saleId, ReceiptDownloaderListener listener) { }
        @Override public void downloadReceiptAsPdfForTxSuccess(String transactionCode, Map<String, String> receiptUrls, ReceiptDownloaderListener listener) { }
        @Override public void clearCache(Context context) { }
        @Override public void cacheReceiptImageForTxFailed(Context context, String transactionCode) { }
        @Override public void openCashDrawer(Context context) { }
        @Override public void printWithFiscalPrinter(Context context, String transactionCode, String saleIdentifier, FiscalPrinterReceiptType receiptType) { }
    }

    /**
     * Shared by HostPrinter and by every EventBusWrapper the component hands out.
     */
    private final WatchedEventBus eventBus = new WatchedEventBus();
    /**
     * The component returns this same instance, and the tests use it to create the screens.
     */
    private final TxResultApi txResultApi = new TxResultApi();
    private HostPrinter printer;
    private HostActivity activity;

    @Before
    public void setUp() {
        // A German default locale formats amounts as 12,50 €, with a decimal comma and the sign
        // after a non-breaking space.
        Locale.setDefault(Locale.GERMANY);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Each test gets a fresh printer with solo unset; the Solo test fills it in after setUp.
        printer = new HostPrinter(eventBus);
        PermissionUtils permissionUtils = new PermissionManager(
                new PermissionDialogHelper(),
                new PermissionPreferenceStorage(new PreferenceStorageBuilder(application)),
                new AppPermissionSettings(),
                new AppConfigProvider(new BuildConfiguration("at.solsavio", false, false, "live", true, false)),
                () -> Manifest.permission.POST_NOTIFICATIONS);
        // Gives no title for any reason. The message is the Solo failure text for
        // SoloPrinterFailedToPrint and the print time-out text for every other reason, and
        // getFullMessage resolves that resource. The Solo test compares the notification with the
        // first of these.
        FailureReasonStringMapper strings = new FailureReasonStringMapper() {
            @Override
            public Integer getTitleForFailureReason(FailureReason failureReason) {
                return null;
            }

            @Override
            public int getMessageForFailureReason(FailureReason failureReason) {
                return failureReason == FailureReason.SoloPrinterFailedToPrint
                        ? R.string.sumup_l10n_solo_printer_print_failed_generic_description
                        : R.string.sumup_txresult_print_timed_out_message;
            }

            @Override
            public String getFullMessage(Context context, FailureReason failureReason) {
                return context.getString(getMessageForFailureReason(failureReason));
            }
        };
        // The component must be installed before any screen is created, since the screens take
        // their dependencies from it. Each accessor returns a shared object except the wrapper and
        // the dispatcher provider, which are new on every call.
        TxResultDaggerHandler.INSTANCE.setupDaggerHandler(application, new TxResultComponent() {
            @Override public TxResultApi txResultApi() { return txResultApi; }
            @Override public ReceiptPrintingHelperApi printerApi() { return printer; }
            @Override public PermissionUtils permissionUtils() { return permissionUtils; }
            // A new wrapper on every call, each around the same watched bus; wrappers are kept out
            // of the waiter list.
            @Override public EventBusWrapper eventBusWrapper() { return new EventBusWrapper(eventBus); }
            @Override public CoroutinesDispatcherProvider coroutinesDispatcherProvider() { return new CoroutinesDispatcherProvider(); }
            @Override public FailureReasonStringMapper failureReasonStringMapper() { return strings; }
        });
        // The host activity is run up to resumed so fragments can be added to its content view.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private View show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, and idle then runs whatever it posted
        // before the view is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.requireView();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until [condition] holds (background dispatchers post back to it), at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls about every 10 ms. On time-out it simply returns and the assertions that follow
        // report the failure; the final idle runs work posted as the condition turned true.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void successScreenShowsAmountAndTipPrintsOnTapAndDismisses() throws Exception {
        // Amount 12.50 EUR, a 1.50 tip and one receipt URL under the key merchant, which must
        // reach the printer unchanged.
        TransactionSuccessScreenData data = new TransactionSuccessScreenData(
                new TransactionMetaData("TX-1", null, Collections.singletonMap("merchant", "https://receipts.invalid/r/1")),
                new BigDecimal("12.50"), "EUR", new TipAdditionalTransactionDetails(new BigDecimal("1.50")));
        View view = show(txResultApi.createTransactionSuccessScreen(data));

        // The print button becomes visible only after asynchronous work, so the test waits for it.
        waitFor(() -> view.findViewById(R.id.btn_print).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_print).getVisibility());
        // Non-breaking spaces are replaced before the comparison, so the check does not depend on
        // which space the formatter puts before the euro sign.
        assertEquals("12,50 €", ((TextView) view.findViewById(R.id.tv_amount)).getText().toString().replace('\u00a0', ' '));
        TextView details = view.findViewById(R.id.tv_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        // The details line must be visible and contain the tip, 1,50 €.
        assertTrue(details.getText().toString(), details.getText().toString().replace('\u00a0', ' ').contains("1,50 €"));

        View print = view.findViewById(R.id.btn_print);
        // With no Solo controller set, the tap goes to printReceiptForTxSuccess with the
        // metadata's URL map.
        print.performClick();
        // printing: the button is disabled and the screen waits on the bus for the printer's result
        waitFor(() -> !print.isEnabled() && eventBus.isAwaited());
        assertFalse(print.isEnabled());
        assertEquals(1, printer.printed.size());
        assertEquals("https://receipts.invalid/r/1", printer.printed.get(0).get("merchant"));
        // The test supplies the printer's answer itself; a success must re-enable the button and
        // keep the notification hidden.
        eventBus.post(new ReceiptPrintingSucceededEvent());
        waitFor(print::isEnabled);
        assertTrue(print.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.toast_notification).getVisibility());

        // Done must send exactly one dismissed event to the host activity.
        view.findViewById(R.id.btn_done).performClick();
        waitFor(() -> !activity.events.isEmpty());
        assertEquals(Collections.singletonList(TxResultScreenEvent.TxSuccessScreenDismissedEvent.INSTANCE), activity.events);
    }

    @Test
    public void failedScreenDismisses() throws Exception {
        // The failed screen takes no data.
        View view = show(txResultApi.createTransactionFailedScreen());
        TextView dismiss = view.findViewById(R.id.btn_dismiss);
        // the design-system button shows an all-caps word with only its first letter capital
        assertTrue(activity.getString(android.R.string.ok).equalsIgnoreCase(dismiss.getText().toString()));
        // Dismiss must send exactly one failed-screen dismissed event.
        dismiss.performClick();
        waitFor(() -> !activity.events.isEmpty());
        assertEquals(Collections.singletonList(TxResultScreenEvent.TxFailedScreenDismissedEvent.INSTANCE), activity.events);
    }

    @Test
    public void successScreenPrintsOnTheSoloPrinterAndShowsTheResult() throws Exception {
        // The printer's solo controller comes from ConnectedSoloReader, whose reader field exposes
        // the StandInPinPlusReader that receives the printed bytes.
        ConnectedSoloReader solo = new ConnectedSoloReader(RuntimeEnvironment.getApplication());
        printer.solo = solo.printerController;
        StandInPinPlusReader reader = solo.reader;
        // No tip details and no receipt URLs; the receipt text is built from the id TX-7.
        View view = show(txResultApi.createTransactionSuccessScreen(new TransactionSuccessScreenData(
                new TransactionMetaData("TX-7", null, Collections.emptyMap()), new BigDecimal("9.90"), "EUR", null)));
        waitFor(() -> view.findViewById(R.id.btn_print).getVisibility() == View.VISIBLE);
        View print = view.findViewById(R.id.btn_print);
        View notification = view.findViewById(R.id.toast_notification);

        // The first tap prints through the Solo path. The wait ends once the screen has dropped
        // its single bus subscription and re-enabled the button.
        print.performClick();
        waitFor(() -> eventBus.waitsEnded() == 1 && print.isEnabled());
        // The reader received exactly RECEIPT TX-7 and a newline, and the success leaves the
        // notification hidden.
        assertEquals("RECEIPT TX-7\n", reader.getPrintedData().toString("US-ASCII"));
        assertEquals(View.GONE, notification.getVisibility());

        // the reader is gone: the print fails and the screen says so
        solo.cardReaderManager.setTransportController(null);
        // The second tap is counted as the second finished wait. Its failed event shows the
        // notification with the text the mapper gives for SoloPrinterFailedToPrint.
        print.performClick();
        waitFor(() -> eventBus.waitsEnded() == 2 && print.isEnabled());
        assertEquals(View.VISIBLE, notification.getVisibility());
        assertEquals(activity.getString(R.string.sumup_l10n_solo_printer_print_failed_generic_description),
                ((TextView) notification.findViewById(R.id.tv_notification_toast_description)).getText().toString());
        // The printed data is unchanged, so nothing from the failed print reached the reader.
        assertEquals("RECEIPT TX-7\n", reader.getPrintedData().toString("US-ASCII"));
    }
}
