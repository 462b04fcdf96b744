package com.fenvevo.txresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    /** A host activity on the design-system theme. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.fenvevo.designlib.circuitui.R.style.CircuitUITheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** The regular receipt printer: a moment after a print job it posts the printed event, as the printing module does. */
    private static class RegularPrinter implements ReceiptPrintingHelperApi {
        private final EventBus eventBus;
        final List<Map<String, String>> printed = new ArrayList<>();

        RegularPrinter(EventBus eventBus) {
            this.eventBus = eventBus;
        }

        @Override public void printReceiptForTxSuccess(Context context, Map<String, String> receiptUrls) {
            printed.add(receiptUrls);
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                eventBus.post(new ReceiptPrintingSucceededEvent());
            }).start();
        }

        @Override public boolean isPrintingFeatureEnabled() { return true; }
        @Override public boolean isReceiptPrintingConfigured() { return true; }
        @Override public boolean isPrinterSelected() { return true; }
        @Override public boolean isPrintingEnabled() { return true; }
        @Override public boolean isAutoPrintingEnabled() { return false; }
        @Override public boolean isSoloPrinterConfiguredPrinter() { return false; }
        @Override public boolean isFiscalPrinterInstalled() { return false; }
        @Override public boolean isCashDrawerEnabled() { return false; }
        @Override public boolean shouldShowFiscalPrinterNotConnectedDialog() { return false; }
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
        @Override public void printWithSoloPrinter(String transactionId) { }
    }

    private final EventBus eventBus = new EventBus();
    private final TxResultApi txResultApi = new TxResultApi();
    private final List<TxResultScreenEvent> events = new ArrayList<>();
    private RegularPrinter printer;
    private HostActivity activity;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.GERMANY);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        printer = new RegularPrinter(eventBus);
        PermissionUtils permissionUtils = new PermissionManager(
                new PermissionDialogHelper(),
                new PermissionPreferenceStorage(new PreferenceStorageBuilder(application)),
                new AppPermissionSettings(),
                new AppConfigProvider(new BuildConfiguration("at.solsavio", false, false, "live", true, false)),
                () -> Manifest.permission.POST_NOTIFICATIONS);
        FailureReasonStringMapper strings = new FailureReasonStringMapper() {
            @Override
            public Integer getTitleForFailureReason(FailureReason failureReason) {
                return null;
            }

            @Override
            public int getMessageForFailureReason(FailureReason failureReason) {
                return R.string.sumup_txresult_print_timed_out_message;
            }
        };
        TxResultDaggerHandler.INSTANCE.setupDaggerHandler(application, new TxResultComponent() {
            @Override public TxResultApi txResultApi() { return txResultApi; }
            @Override public ReceiptPrintingHelperApi printerApi() { return printer; }
            @Override public PermissionUtils permissionUtils() { return permissionUtils; }
            @Override public EventBusWrapper eventBusWrapper() { return new EventBusWrapper(eventBus); }
            @Override public CoroutinesDispatcherProvider coroutinesDispatcherProvider() { return new CoroutinesDispatcherProvider(); }
            @Override public FailureReasonStringMapper failureReasonStringMapper() { return strings; }
        });
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        txResultApi.registerEventCallback(activity, events::add);
    }

    private View show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.requireView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until [condition] holds (background dispatchers post back to it), at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void successScreenShowsAmountAndTipPrintsOnTapAndDismisses() throws Exception {
        TransactionSuccessScreenData data = new TransactionSuccessScreenData(
                new TransactionMetaData("TX-1", null, Collections.singletonMap("merchant", "https://receipts.invalid/r/1")),
                new BigDecimal("12.50"), "EUR", new TipAdditionalTransactionDetails(new BigDecimal("1.50")));
        View view = show(txResultApi.createTransactionSuccessScreen(data));

        waitFor(() -> view.findViewById(R.id.btn_print).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_print).getVisibility());
        assertEquals("12,50 €", ((TextView) view.findViewById(R.id.tv_amount)).getText().toString().replace('\u00a0', ' '));
        TextView details = view.findViewById(R.id.tv_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(details.getText().toString(), details.getText().toString().replace('\u00a0', ' ').contains("1,50 €"));

        View print = view.findViewById(R.id.btn_print);
        print.performClick();
        waitFor(() -> !printer.printed.isEmpty() && print.isEnabled());
        assertEquals(1, printer.printed.size());
        assertEquals("https://receipts.invalid/r/1", printer.printed.get(0).get("merchant"));
        assertTrue(print.isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.toast_notification).getVisibility());

        view.findViewById(R.id.btn_done).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList(TxResultScreenEvent.TxSuccessScreenDismissedEvent.INSTANCE), events);
    }

    @Test
    public void failedScreenDismisses() throws Exception {
        View view = show(txResultApi.createTransactionFailedScreen());
        view.findViewById(R.id.btn_dismiss).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals(Collections.singletonList(TxResultScreenEvent.TxFailedScreenDismissedEvent.INSTANCE), events);
    }
}
