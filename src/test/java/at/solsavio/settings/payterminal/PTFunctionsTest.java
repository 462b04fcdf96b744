/*
 * Drives the payment terminal functions page against ZVT and TECS simulators on loopback and reads
 * the slips from the text the Sunmi printer service keeps. Each test stores a terminal
 * configuration and opens the page through the login menu. It then clicks one function button and
 * waits until the slip's final line appears. setUp resets the printer so each test sees only its
 * own slips. The tests then check the pay data singleton for what the terminal reported.
 */
package at.solsavio.settings.payterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.sunmi.peripheral.printer.InnerPrinterManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.payterminal.Event.PayTerminalEvent;
import at.solsavio.payterminal.Event.PayTerminalListener;
import at.solsavio.payterminal.PayTerminal;
import at.solsavio.payterminal.TerminalSimulators;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The terminal functions of PTSettings (PT_FuncFrag) against the project's ZVT and TECS simulators
 * on loopback; the slips print on the Sunmi printer stand-in, which keeps what it printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PTFunctionsTest {
    /**
     * As a class rule, the simulators run once for all tests here, and each test points the
     * settings at the port of the simulator it needs.
     */
    @ClassRule
    public static final TerminalSimulators simulators = new TerminalSimulators();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
        // The manufacturer is set before the printer is opened, so Printer.init sees a Sunmi
        // device. Closing first makes init run again for every test.
        ShadowBuild.setManufacturer("SUNMI");
        Printer.getInstance().Close();
        Common_Settings.getInstance().setPrinter(true);
        Printer.getInstance().init(app);
        // Clears text left by earlier tests, since printed() only looks for a line anywhere in the
        // kept text.
        InnerPrinterManager.getInstance().getService().clear();
    }

    /** The terminal stored in the settings, then its functions page as the login screen's menu opens it. */
    private PTSettings functions(String typ, int port) {
        Common_PayTerminal.getInstance().setAktiv(true);
        Common_PayTerminal.getInstance().setTyp(typ);
        Common_PayTerminal.getInstance().setIPAdr("127.0.0.1");
        Common_PayTerminal.getInstance().setPort(Integer.toString(port));
        Common_PayTerminal.getInstance().setTermID("88091234");
        // With no terminal printer and the customer slip switched on, the slip comes out on the
        // printer that printed() reads.
        Common_PayTerminal.getInstance().setHasPrinter(false);
        Common_PayTerminal.getInstance().setPrintKundenbeleg(true);
        Common_PayTerminal.getInstance().setPrintHaendlerbeleg(false);
        // Saved to shared preferences before the page is built from the login menu's intent.
        Common_PayTerminal.getInstance().setToSharedPreferences(app);
        Intent settings = ScreensTestSupport.fromLogin(R.id.menu_login_payterminal);
        return Robolectric.buildActivity(PTSettings.class, settings).setup().get();
    }

    /** What the printer printed once the slip's last line is out. */
    private static String printed(String lastLine) throws InterruptedException {
        // Polls for up to 60 s for the last line, then returns the whole text, including the lines
        // printed before it.
        PosTestSupport.waitFor(() -> InnerPrinterManager.getInstance().getService().getText().contains(lastLine), 60000);
        return InnerPrinterManager.getInstance().getService().getText();
    }

    /**
     * Enters the receipt number and the amount with a decimal comma, then starts the cancellation.
     * With "4,50" the tests expect an Amount of 4.5 in the pay data.
     */
    private static void storno(PTSettings screen, String receiptNo, String amount) {
        ((EditText) screen.findViewById(R.id.pt_func_storno_num)).setText(receiptNo);
        ((EditText) screen.findViewById(R.id.pt_func_storno_amount)).setText(amount);
        screen.findViewById(R.id.pt_func_storno).performClick();
    }

    @Test
    public void zvtEndOfDayPrintsTheBalance() throws Exception {
        PTSettings screen = functions("ZVT", simulators.zvt.port);
        screen.findViewById(R.id.pt_func_balance).performClick();

        String printed = printed("Betrag:");
        assertTrue(printed, printed.contains("Kassaschnitt"));
        assertTrue(printed, printed.contains("Betrag:"));
        // The end-of-day result is stored with "Kassaschnitt" in the Brand field of the pay data.
        assertEquals("Kassaschnitt", Common_PayData.getInstance().getPTData().Brand);
    }

    /**
     * The last receipt repeats the terminal's last one: a terminal with its own printer that hands
     * the receipts to the POS, after a payment whose data went with its closed bill.
     */
    @Test
    public void zvtLastReceiptPrintsTheReceipt() throws Exception {
        PTSettings screen = functions("ZVT", simulators.zvt.port);
        // Only the singleton is changed here, not the stored preferences: the terminal now has its
        // own printer and prints no customer slip, as the comment above describes.
        Common_PayTerminal.getInstance().setHasPrinter(true);
        Common_PayTerminal.getInstance().setPrintKundenbeleg(false);
        // Starts with no permits. Finished releases one, so tryAcquire blocks until the payment
        // ends or 60 s pass.
        Semaphore paid = new Semaphore(0);
        PayTerminalEvent event = new PayTerminalEvent();
        event.addListener(new PayTerminalListener() {
            @Override
            public void Finished() {
                paid.release();
            }

            @Override
            public void Message(String msg) {
            }
        });
        Common_PayData.getInstance().setPayBrutto(6.30);
        new PayTerminal(app, event).Pay(false);
        assertTrue("paid", paid.tryAcquire(60, TimeUnit.SECONDS));
        // Cleared as after the bill closes, so the 6.30 on the repeated slip is not read from the
        // current pay data.
        Common_PayData.getInstance().Clear();

        screen.findViewById(R.id.pt_func_lastbeleg).performClick();
        String printed = printed("Terminal Simulator");
        assertTrue(printed, printed.contains("EUR: 6.30"));
    }

    @Test
    public void zvtStornoPrintsTheStornoSlip() throws Exception {
        PTSettings screen = functions("ZVT", simulators.zvt.port);
        storno(screen, "0001", "4,50");

        // Both storno tests wait for the "AID:" line and expect the same slip and amount,
        // whichever protocol the terminal speaks.
        String printed = printed("AID:");
        assertTrue(printed, printed.contains("Stornierung"));
        assertEquals(4.5, Common_PayData.getInstance().getPTData().Amount, 0.001);
    }

    @Test
    public void tecsStornoPrintsTheStornoSlip() throws Exception {
        PTSettings screen = functions("TECS", simulators.tecs.port);
        storno(screen, "0001", "4,50");

        String printed = printed("AID:");
        assertTrue(printed, printed.contains("Stornierung"));
        assertEquals(4.5, Common_PayData.getInstance().getPTData().Amount, 0.001);
    }
}
