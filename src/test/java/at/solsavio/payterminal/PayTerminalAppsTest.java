/*
 * Drives PayTerminal for the terminal types that work through another app on the device: the test
 * builds a request with Pay, Storno, Balance or LastBeleg, hands it to a class from
 * standin.payapps that makes the app's answer, and passes that answer to PT() as an activity
 * result or deep-link result, then runs the main looper so the result handling posted there takes
 * effect. Outcomes are read from the shared Common_PayData and Common_PayTerminal singletons and
 * from pt.core().payState, while a listener counts Finished calls and collects messages. Types
 * that bind a service or tick on the looper are stepped with stepUntil, and two tests drive the
 * real TIP_Input screen.
 */
package at.solsavio.payterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import at.solsavio.App;
import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.table.Table;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.payenums.PayState;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.payapps.CardCompleteApp;
import standin.payapps.GlobalPaymentsApp;
import standin.payapps.SmartconnectApp;
import standin.payapps.VivaApp;
import standin.payapps.WpiPaymentApp;

/**
 * Each terminal type that talks to another app on the device, driven the way TIP_Input and
 * PT_FuncFrag drive it: PayTerminal builds the request, the app's stand-in answers it, and the
 * answer is fed back as the activity or deep-link result; then the jobs after a payment (cancel, end
 * of day, subtotal), and RenbeZa's payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTerminalAppsTest {
    /**
     * The bare activity each PayTerminal here is built on; started activities and deep links are
     * read back from its application.
     */
    private Activity activity;
    /**
     * Texts passed to Message, used as the failure text when awaitFinished does not see the
     * expected count.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Number of Finished calls so far; since it is never reset within a test, later jobs wait for
     * 2, then 3.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        // PayPool keeps a static instance; clearing it by reflection makes the next use create it
        // again, so payments from an earlier test cannot be found here.
        Field pool = PayPool.class.getDeclaredField("mInstance");
        pool.setAccessible(true);
        pool.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Payment data and terminal data are both cleared and the terminal is switched on without
        // tip or printer, so each test starts from the same settings.
        Common_PayData.getInstance().Clear();
        Common_PayData.getInstance().clearPTData();
        Common_PayTerminal.getInstance().setAktiv(true);
        Common_PayTerminal.getInstance().setTipEnabled(false);
        Common_PayTerminal.getInstance().setHasPrinter(false);
    }

    /**
     * Sets the type on the shared singleton, then builds a PayTerminal whose event listener feeds
     * finished and messages.
     */
    private PayTerminal terminal(String type) {
        Common_PayTerminal.getInstance().setTyp(type);
        PayTerminalEvent event = new PayTerminalEvent();
        event.addListener(new PayTerminalListener() {
            @Override
            public void Finished() {
                finished++;
            }

            @Override
            public void Message(String msg) {
                messages.add(msg);
            }
        });
        return new PayTerminal(activity, event);
    }

    /**
     * Amounts are euros as doubles; the tip is set to 0 so a tip left by an earlier test is not
     * added.
     */
    private static void pay(double brutto) {
        Common_PayData.getInstance().setPayBrutto(brutto);
        Common_PayData.getInstance().setPayTip(0);
    }

    /**
     * Two seconds of main-looper time, in which the result handling posted after an answer runs.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void cardCompletePaysAndReportsTheCard() {
        PayTerminal pt = terminal("CardComplete");
        pay(12.50);
        // 12.50 euros goes out in cents: 12.50 × 100 = 1250, as a long extra.
        Intent request = pt.Pay(false);
        assertEquals(1250L, request.getLongExtra("Amount", 0));

        Intent answer = CardCompleteApp.answer(request);
        // The result code is taken from the answer, so approval and decline reach the terminal as
        // the app would report them.
        pt.PT().onActivityResult(PayTerminal.API_ID, CardCompleteApp.resultCode(answer), answer);
        idle();

        assertEquals(PayState.Finished, pt.core().payState);
        assertEquals(1, finished);
        assertEquals("Mastercard", Common_PayData.getInstance().getPTData().Brand);
        // The card number is compared with its masking stars removed.
        assertEquals("5168441234", Common_PayData.getInstance().getPTData().CardNumber.replace("*", ""));
        assertEquals(12.50, Common_PayData.getInstance().getPTData().Amount, 0.001);
        assertEquals("CC000001", Common_PayData.getInstance().getPTData().TerminalID);
    }

    @Test
    public void cardCompleteDeclineLeavesThePaymentOpen() {
        PayTerminal pt = terminal("CardComplete");
        // 12.99 is an amount the answering class declines, so the state goes back to None instead
        // of Finished.
        pay(12.99);
        Intent answer = CardCompleteApp.answer(pt.Pay(false));
        pt.PT().onActivityResult(PayTerminal.API_ID, CardCompleteApp.resultCode(answer), answer);
        idle();

        assertEquals(PayState.None, pt.core().payState);
        assertEquals("Abgelehnt", Common_PayData.getInstance().getPTData().ResponseText);
    }

    @Test
    public void cardCompleteRefundsCutsOffAndRepeatsTheReceipt() {
        PayTerminal pt = terminal("CardComplete");
        // The amount is text with a decimal comma: "12,50" becomes 1250 cents, as for a payment.
        Intent storno = pt.Storno("0042", "12,50");
        // The request types as carried in the extra: 3 for the refund, 4 for the end-of-day
        // balance, 5 for repeating the last receipt.
        assertEquals(3, storno.getByteExtra("TransactionType", (byte) 0));
        assertEquals(1250L, storno.getLongExtra("Amount", 0));
        assertEquals(4, pt.Balance().getByteExtra("TransactionType", (byte) 0));
        assertEquals(5, pt.LastBeleg().getByteExtra("TransactionType", (byte) 0));
    }

    @Test
    public void globalpaymentsPaysThenCancelsFromThePool() throws Exception {
        PayTerminal pt = terminal("globalpayments");
        pay(20.00);
        Intent request = pt.Pay(false);
        // The request is JSON text in one extra; the field is checked as a substring, so its
        // spelling and quoting must match exactly.
        assertTrue(request.getStringExtra("POS_EMULATOR_EXTRA").contains("\"Control\":\"3\""));
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(request));
        idle();

        assertEquals(PayState.Finished, pt.core().payState);
        assertEquals("VISA", Common_PayData.getInstance().getPTData().Brand);
        assertEquals(20.00, Common_PayData.getInstance().getPTData().Amount, 0.001);
        // The payment's sequence number, the key under which the cancellation below looks it up.
        String sequence = Common_PayData.getInstance().getPTData().Stan;

        Intent cancel = pt.Storno(sequence, "20,00");
        assertNotNull(cancel);
        assertTrue(cancel.getStringExtra("POS_EMULATOR_EXTRA").contains("\"Operation\":\"CC\""));
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(cancel));
        // No idling after the cancel answer, so this message must be set while the result is
        // handled.
        assertEquals("Beleg wurde storniert!", pt.getMessage());
        // A second Storno with the same sequence must give null, so the same payment cannot be
        // cancelled twice.
        assertNull(pt.Storno(sequence, "20,00"));
    }

    @Test
    public void globalpaymentsEndOfDay() {
        PayTerminal pt = terminal("globalpayments");
        Intent total = pt.Balance();
        assertTrue(total.getStringExtra("POS_EMULATOR_EXTRA").contains("\"Operation\":\"CT\""));
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(total));
        idle();
        // The end-of-day receipt arrives in MerchantReceipt and is checked by its heading.
        assertTrue(Common_PayData.getInstance().getPTData().MerchantReceipt.contains("TAGESABSCHLUSS"));
    }

    @Test
    public void wpiPaysAndRefundsThroughThePool() {
        // The TaponMobile type is the one answered through WpiPaymentApp.
        PayTerminal pt = terminal("TaponMobile");
        pay(8.40);
        Intent request = pt.Pay(false);
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, WpiPaymentApp.answer(request));
        idle();
        assertEquals(PayState.Finished, pt.core().payState);
        assertEquals("Mastercard", Common_PayData.getInstance().getPTData().Brand);
        assertEquals(8.40, Common_PayData.getInstance().getPTData().Amount, 0.001);

        // The refund passes an empty reference; the request is told apart by its service type
        // instead.
        Intent refund = pt.Storno("", "8,40");
        assertEquals("WPI_SVC_REFUND", refund.getStringExtra("WPI_SERVICE_TYPE"));
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, WpiPaymentApp.answer(refund));
        idle();
        assertEquals(PayState.Finished, pt.core().payState);
    }

    @Test
    public void wpiDeclineGivesTheErrorText() {
        PayTerminal pt = terminal("TaponMobile");
        pay(8.99);
        Intent request = pt.Pay(false);
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, WpiPaymentApp.answer(request));
        idle();
        assertEquals(PayState.None, pt.core().payState);
        // 8.99 is declined; the message only has to be non-empty and doubles as the failure text.
        assertTrue(pt.getMessage(), !pt.getMessage().isEmpty());
    }

    @Test
    public void vivaPaysByDeepLink() {
        PayTerminal pt = terminal("VIVA");
        pay(15.00);
        // This type returns no intent from Pay: it starts the app itself by deep link, read back
        // from the application's started activities.
        assertNull(pt.Pay(false));
        Intent request = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals("vivapayclient", request.getData().getScheme());
        // 15.00 euros as cents, in a text query parameter.
        assertEquals("1500", request.getData().getQueryParameter("amount"));
        // Without readable ISV credentials no ISV fee is asked for.
        assertNull(request.getData().getQueryParameter("ISV_amount"));

        Uri callback = VivaApp.answer(request);
        // Deep-link answers come back as a Uri through onIntentResult, not through
        // onActivityResult.
        pt.PT().onIntentResult(PayTerminal.API_ID, callback);
        idle();
        assertEquals(PayState.Finished, pt.core().payState);
        assertEquals(15.00, Common_PayData.getInstance().getPTData().Amount, 0.001);
    }

    /**
     * A table paid with VIVA from TIP_Input with a tip, the table screen behind it: a declined card leaves it
     * open; the bill with the payment goes to the server, which closes the table; the bill prints with the card slip.
     */
    @Test
    @Config(application = App.class)
    public void vivaPaysATableWithATipFromTipInput() throws Exception {
        // The session runs the server for the table; stop in finally ends it even when an
        // assertion fails.
        PosSession session = new PosSession().start();
        try {
            // Set before Printer.init so it starts with the printer on; the printed text is read
            // from the inner printer service below.
            ShadowBuild.setManufacturer("SUNMI");
            Common_Settings.getInstance().setPrinter(true);
            Printer.getInstance().init(RuntimeEnvironment.getApplication());
            Common_PayTerminal.getInstance().setAktiv(true);
            Common_PayTerminal.getInstance().setTyp("VIVA");
            Common_PayTerminal.getInstance().setHasPrinter(false);
            Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
            // The server holds an order on table T1 of L01 before the table is opened, so the
            // table screen has a bill to pay.
            session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
            session.openTable("L01", "T1");
            ActivityController<Table> table = Robolectric.buildActivity(Table.class).setup();
            shadowOf(table.get()).clickMenuItem(R.id.menu_table_za);
            // The pay menu item starts TIP_Input; front brings that screen up with the started
            // intent over the table screen.
            Intent started = shadowOf(table.get()).getNextStartedActivity();
            ActivityController<TIP_Input> tip = PosSession.front(table, TIP_Input.class, started);
            // 7.99 charged is declined: the tip screen stays open
            ((EditText) tip.get().findViewById(R.id.tip_et_Input)).setText("7.99");
            tip.get().findViewById(R.id.tip_tx_Okay).performClick();
            Intent request = shadowOf(tip.get()).getNextStartedActivity();
            tip.pause().stop();
            // The deep-link answer arrives as a new intent while the screen comes back from
            // stopped, as when the app returns control.
            tip.restart().newIntent(new Intent(Intent.ACTION_VIEW, VivaApp.answer(request))).resume();
            idle();
            assertFalse(tip.get().isFinishing());
            ((EditText) tip.get().findViewById(R.id.tip_et_Input)).setText("9.60");
            tip.get().findViewById(R.id.tip_tx_Okay).performClick();
            request = shadowOf(tip.get()).getNextStartedActivity();
            // 9.60 entered sends 760 cents to the app, and the screen later returns a Tip of 2.0,
            // so 9.60 − 2.00 = 7.60 is the amount the deep link asks for.
            assertEquals("760", request.getData().getQueryParameter("amount"));
            // the VIVA app in front, then its answer by deep link
            tip.pause().stop();
            tip.restart().newIntent(new Intent(Intent.ACTION_VIEW, VivaApp.answer(request))).resume();
            SunmiPrinterService printer = InnerPrinterManager.getInstance().getService();
            // Clears earlier printed text, so the checks below see only what prints after this
            // payment.
            printer.clear();
            idle();
            assertTrue(tip.get().isFinishing());
            assertEquals(2.0, shadowOf(tip.get()).getResultIntent().getDoubleExtra("Tip", -1), 0.001);
            session.back(table, tip, started);

            // Printing is polled for until the slip's line shows up or the session timeout passes,
            // so it is not required to finish during idle().
            assertTrue("bill printed: " + printer.getText(), PosTestSupport.waitFor(() -> printer.getText().contains("Autnr"), PosSession.TIMEOUT));
            assertTrue(printer.getText(), printer.getText().contains("Summe:    9.60 Euro"));
            assertTrue(printer.getText(), printer.getText().contains("Betrag:       9.60 EUR"));
            // An empty journal for the table's key shows the server closed the table after it got
            // the bill.
            assertTrue("the server closed the table", session.server.getJournal("L01|T1|").isEmpty());
        } finally {
            session.stop();
        }
    }

    @Test
    public void vivaDeclineGivesTheAppsMessage() {
        PayTerminal pt = terminal("VIVA");
        pay(15.99);
        pt.Pay(false);
        Intent request = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        pt.PT().onIntentResult(PayTerminal.API_ID, VivaApp.answer(request));
        idle();
        assertEquals(PayState.None, pt.core().payState);
        assertEquals("Fehler: Transaction declined", pt.getMessage());
    }

    /** Runs the main looper until the job has finished (the gpTom and RenbeZa steps tick on it). */
    /** Lets the main looper's clock run, 300 ms a step, until the condition holds or the steps are used up. */
    private static void stepUntil(int steps, BooleanSupplier condition) {
        // The condition is checked before every step, so a condition already met costs no looper
        // time; 200 steps allow up to 60 s.
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The count must match exactly after stepping, so an extra Finished call fails as well as a
     * missing one.
     */
    private void awaitFinished(int count) {
        stepUntil(200, () -> finished >= count);
        assertEquals(messages.toString(), count, finished);
    }

    /** The payment app behind gpTom installed, its service bound to its stand-in. */
    private PayTerminal gpTom() {
        String pkg = "com.globalpayments.atom";
        // Installs the package with a launcher activity so the app can be found on the device, and
        // binds its API service name to a SmartconnectApp object so bindService reaches it
        // in-process.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf((Application) activity.getApplicationContext()).setComponentNameAndServiceForBindService(
                new ComponentName(pkg, "com.globalpayments.atom.data.external.api.DorvovanAPIService"), new SmartconnectApp());
        return terminal("gpTom");
    }

    @Test
    public void gpTomVoidsASaleAndSettles() {
        PayTerminal pt = gpTom();
        pay(9.80);
        pt.Pay(false);
        awaitFinished(1);
        // The message and debug info become the failure text when the state is not Finished.
        assertEquals(pt.getMessage() + pt.DebugInfo(), PayState.Finished, pt.core().payState);
        assertEquals(9.80, Common_PayData.getInstance().getPTData().Amount, 0.001);
        assertEquals("T0001", Common_PayData.getInstance().getPTData().TerminalID);
        // the number on the slip, as PT_FuncFrag takes it
        String sale = Common_PayData.getInstance().getPTData().ReceiptNo;
        assertFalse(sale.isEmpty());

        // Cancel and end of day also return null here and run through the bound service;
        // awaitFinished(2) and awaitFinished(3) count all Finished calls so far.
        assertNull(pt.Storno(sale, "9,80"));
        awaitFinished(2);
        assertEquals(pt.getMessage(), PayState.Finished, pt.core().payState);
        assertEquals("Stornierung erfolgreich", pt.getMessage());

        assertNull(pt.Balance());
        awaitFinished(3);
        assertEquals("Tagesabschlu\u00df erfolgreich", pt.getMessage());
        assertEquals("Tagesabschluss", Common_PayData.getInstance().getPTData().Brand);
    }

    /** A payment the app declines is not taken: globalpayments shows the app's text. */
    @Test
    public void declinedPaymentsGiveTheMessage() {
        PayTerminal pt = terminal("globalpayments");
        pay(20.99);
        Intent request = pt.Pay(false);
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(request));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(PayState.None, pt.core().payState);
        assertEquals("Abgelehnt", pt.getMessage());
    }

    /**
     * A bill of 10.99 paid from the tip screen as the cashier does: the bill alone is declined, and the
     * screen shows why; 11.10 entered (0.11 tip) is charged and the screen closes.
     */
    @Test
    @Config(application = App.class)
    public void gpTomDeclinesAndPaysFromTheTipScreen() throws Exception {
        // Starts the program and logs in before the terminal is set up, so the tip screen runs
        // with a session.
        ScreensTestSupport.logIn(ScreensTestSupport.start());
        Common_PayTerminal.getInstance().setAktiv(true);
        gpTom();
        // Card is set as the payment method before the screen is built, so Okay pays through the
        // terminal.
        Common_PayData.getInstance().setPay("KARTE", "Karte");
        pay(10.99);
        TIP_Input screen = Robolectric.buildActivity(TIP_Input.class, new Intent()).setup().get();
        TextView result = screen.findViewById(R.id.tip_tx_Debug);

        screen.findViewById(R.id.tip_tx_Okay).performClick();
        // The debug text stays empty until the terminal answers, so its first text is the failure
        // line.
        stepUntil(100, () -> result.getText().length() > 0);
        assertEquals("KARTENZAHLUNG FEHLGESCHLAGEN !", result.getText().toString());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.tip_et_Input)).setText("11.10");
        screen.findViewById(R.id.tip_tx_Okay).performClick();
        stepUntil(100, screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(11.10, Common_PayData.getInstance().getPTData().Amount, 0.001);
        assertEquals(0.11, Common_PayData.getInstance().getPayTip(), 0.001);
    }

    @Test
    public void vivaCancelsAPaymentFromThePool() {
        PayTerminal pt = terminal("VIVA");
        pay(15.00);
        pt.Pay(false);
        Application app = (Application) activity.getApplicationContext();
        // The answer Uri is kept: its clientTransactionId is the reference the cancellation is
        // looked up by.
        android.net.Uri paid = VivaApp.answer(shadowOf(app).getNextStartedActivity());
        pt.PT().onIntentResult(PayTerminal.API_ID, paid);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        String reference = paid.getQueryParameter("clientTransactionId");

        pt.Storno(reference, "15,00");
        Intent cancel = shadowOf(app).getNextStartedActivity();
        assertEquals("cancel", cancel.getData().getQueryParameter("action"));
        pt.PT().onIntentResult(PayTerminal.API_ID, VivaApp.answer(cancel));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(PayState.Finished, pt.core().payState);
        // After the cancellation, getViva finds nothing for that reference and amount.
        assertNull(PayPool.getInstance().getViva(reference, 15.00));
    }

    @Test
    public void globalpaymentsSubtotalGivesTheReceipt() {
        PayTerminal pt = terminal("globalpayments");
        Intent subtotal = pt.LastBeleg();
        assertTrue(subtotal.getStringExtra("POS_EMULATOR_EXTRA").contains("\"Operation\":\"CS\""));
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(subtotal));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Common_PayData.getInstance().getPTData().MerchantReceipt.contains("ZWISCHENSUMME"));
    }

    /**
     * The integrator's id and secret in RenbeZa are placeholders and no key is made for them: setting
     * up the client refuses the secret (not hex), so no payment is made.
     */
    @Test
    public void renbezaPaymentIsRefusedWithoutIntegratorSecrets() {
        // Sandbox is the type string that selects RenbeZa's payment.
        PayTerminal pt = terminal("Sandbox");
        pay(5.00);
        assertNull(pt.Pay(false));
        // The client is set up on the looper inside awaitFinished, and its exception reaches the
        // test from there; if it is not thrown, fail ends the test.
        try {
            awaitFinished(1);
            fail("the placeholder secret was taken");
        } catch (IllegalArgumentException expected) {
            assertNotEquals(PayState.Finished, pt.core().payState);
        }
    }

    /** A payment of 4.35 is still found for its cancellation after the program has started again. */
    @Test
    public void globalpaymentsCancelsAfterARestart() throws Exception {
        PayTerminal pt = terminal("globalpayments");
        pay(4.35);
        Intent request = pt.Pay(false);
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_OK, GlobalPaymentsApp.answer(request));
        idle();
        assertEquals(PayState.Finished, pt.core().payState);
        String sequence = Common_PayData.getInstance().getPTData().Stan;

        // the pool is read back from the preferences
        Field pool = PayPool.class.getDeclaredField("mInstance");
        pool.setAccessible(true);
        pool.set(null, null);
        // A new PayTerminal over the cleared pool still builds the cancel intent for the stored
        // sequence, so the payment must have been saved when it was booked.
        assertNotNull(terminal("globalpayments").Storno(sequence, "4,35"));
    }

    /** The cashier cancels in the CardComplete app, which closes without an answer: the run still ends. */
    @Test
    public void cardCompleteCancelWithoutAnswerEndsTheRun() {
        PayTerminal pt = terminal("CardComplete");
        pay(12.50);
        pt.Pay(false);
        // A canceled result with no data must still end the run: one Finished call and the state
        // back to None.
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, finished);
        assertEquals(PayState.None, pt.core().payState);
    }

    /** The CardComplete app closes with an empty answer, an intent with no extras: the run still ends. */
    @Test
    public void cardCompleteCancelWithAnEmptyAnswerEndsTheRun() {
        PayTerminal pt = terminal("CardComplete");
        pay(12.50);
        pt.Pay(false);
        // Same outcome when the data intent exists but has no extras.
        pt.PT().onActivityResult(PayTerminal.API_ID, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals(1, finished);
        assertEquals(PayState.None, pt.core().payState);
    }

    /** A negative bill paid by gpTom is refunded for its amount and booked negative. */
    @Test
    public void gpTomRefundsANegativeBill() {
        PayTerminal pt = gpTom();
        // -9.80 goes through the same Pay call as a sale; the booked amount keeps its sign.
        pay(-9.80);
        pt.Pay(false);
        awaitFinished(1);
        assertEquals(pt.getMessage() + pt.DebugInfo(), PayState.Finished, pt.core().payState);
        assertEquals(-9.80, Common_PayData.getInstance().getPTData().Amount, 0.001);
    }

    /** A refund by VIVA (a negative bill) is booked negative, with no tip. */
    @Test
    public void vivaRefundIsBookedNegative() {
        PayTerminal pt = terminal("VIVA");
        pay(-15.00);
        pt.Pay(false);
        Intent request = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        // A negative bill is sent as an unreferenced refund rather than as a payment.
        assertEquals("unreferenced_refund", request.getData().getQueryParameter("action"));
        pt.PT().onIntentResult(PayTerminal.API_ID, VivaApp.answer(request));
        idle();
        assertEquals(PayState.Finished, pt.core().payState);
        assertEquals(-15.00, Common_PayData.getInstance().getPTData().Amount, 0.001);
        // A refund books no tip.
        assertEquals(0.0, Common_PayData.getInstance().getPayTip(), 0.001);
    }
}
