/*
 * Closes and pays tables with the device printer enabled, and checks the printed bill and the
 * server's journal. setUp starts a plain session, sets the manufacturer and printer setting, and
 * initialises Printer. Each test clears the printer service from InnerPrinterManager, waits for
 * "[CUT]" in its output and then reads the bill's text. The first test closes a table the server
 * already holds. The second orders through PrcLst_Tab, sends, reopens the table and pays in three
 * steps, then pays a second table from the ordering screen. The ordering and pay helpers keep
 * Android's order for each screen: the one behind is paused, the new one comes to the front, and
 * the one left is handed back through session.back.
 */
package at.solsavio.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.ci_pointer.CI;
import at.solsavio.activity.prclst.PrcLst_Tab;
import at.solsavio.activity.prclst.PrcLst_TabTest;
import at.solsavio.activity.tip.TIP_Input;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_Settings;

import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Closing a table: the server answers with the bill, which prints on the device's printer (Sunmi stand-in). */
@RunWith(RobolectricTestRunner.class)
public class TableCloseTest {
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        session.start();
        ShadowBuild.setManufacturer("SUNMI");
        Common_Settings.getInstance().setPrinter(true);
        Printer.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void closedTableBillIsPrinted() throws Exception {
        // The server holds two units of A001 on L01 / T1 before the table screen opens, so the
        // close has a line to bill.
        session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
        session.openTable("L01", "T1");
        Table table = Robolectric.buildActivity(Table.class).setup().get();
        SunmiPrinterService printer = InnerPrinterManager.getInstance().getService();
        printer.clear();

        // The close may first ask for confirmation, so Yes is clicked only if a dialog is showing.
        shadowOf(table).clickMenuItem(R.id.menu_table_close);
        Dialog question = ShadowDialog.getLatestDialog();
        if (question != null && question.isShowing()) {
            question.findViewById(R.id.msgbox_tx_Yes).performClick();
        }

        // waitFor returns whether the condition was met in time. The assert message adds the
        // printer output, the server's lines, the last receipt number and the printer state to
        // show where a close stopped.
        boolean printed = PosTestSupport.waitFor(() -> printer.getPrinted().contains("[CUT]"), PosSession.TIMEOUT);
        assertTrue("bill printed: " + printer.getPrinted() + " / server " + session.server.getJournal("L01|T1|")
                + " / receipt " + at.solsavio.singleton.Common_Variable.getInstance().LastBelegNum
                + " / " + Printer.getInstance().getTyp() + " " + Printer.getInstance().hasPrinter()
                + " / dialog " + question, printed);
        String bill = printer.getText();
        System.out.println("TableCloseTest: printed bill\n" + bill);
        assertTrue(bill, bill.contains("Coca Cola"));
        // This is the session's first receipt, so the bill is expected to carry R000001.
        assertTrue(bill, bill.contains("BelegNum: R000001"));
        assertTrue("the server closed the table", session.server.getJournal("L01|T1|").isEmpty());
    }

    /**
     * Driven as Android drives the screens (the one behind paused and stopped): after each send the
     * table holds the server's lines, so nothing goes out twice, and the bill is the order's.
     */
    @Test
    public void eachSendLeavesTheServersLinesOnTheTableAndTheBillIsTheOrders() throws Exception {
        session.openTable("L01", "T1");
        ActivityController<Table> tc = Robolectric.buildActivity(Table.class).setup();
        // Orders three Coca Cola and two Mineral water on a table the server holds nothing for.
        ActivityController<PrcLst_Tab> order = ordering(tc, "Coca Cola", "Coca Cola", "Coca Cola", "Mineral water", "Mineral water");
        shadowOf(order.get()).clickMenuItem(R.id.menu_prclst_send);
        assertTrue("sent", PosTestSupport.waitFor(order.get()::isFinishing, PosSession.TIMEOUT));
        session.back(tc, order, null);
        assertTrue("the table closes after the send", tc.get().isFinishing());
        // The finished table is destroyed before the reopen, so only one Table activity is live at
        // a time.
        tc.pause().stop().destroy();
        // The server stores one line per material: 3 × 3.80 and 2 × 3.20.
        assertEquals(Arrays.asList("A001 3.0 3.8", "A002 2.0 3.2"), session.server.getJournal("L01|T1|"));

        session.openTable("L01", "T1");
        tc = Robolectric.buildActivity(Table.class).setup();
        // Reopened, the table lists exactly the server's two lines, so nothing from the send is
        // shown or sent a second time.
        assertEquals(2, ((ListView) tc.get().findViewById(R.id.table_lv)).getAdapter().getCount());
        shadowOf(tc.get()).clickMenuItem(R.id.menu_table_coupon);
        // Worked amounts: 11.40 + 6.40 = 17.80 is due before the 3.00 coupon. That leaves 14.80; a
        // cash part of 5.00 leaves 9.80, and 11.10 paid on that leaves the 1.30 tip.
        pay(tc, "€ 17.80", "3.00");
        shadowOf(tc.get()).clickMenuItem(R.id.menu_table_za);
        pay(tc, "€ 14.80", "5.00"); // a cash part
        SunmiPrinterService printer = InnerPrinterManager.getInstance().getService();
        printer.clear();
        shadowOf(tc.get()).clickMenuItem(R.id.menu_table_za);
        pay(tc, "€ 9.80", "11.10"); // 1.30 tip
        assertTrue("bill printed", PosTestSupport.waitFor(() -> printer.getPrinted().contains("[CUT]"), PosSession.TIMEOUT));
        String bill = printer.getText();
        System.out.println("TableCloseTest: bill after coupon, cash part and tip\n" + bill);
        // Only the text from the column header on is counted, so any matches above it are ignored.
        String lines = bill.substring(bill.indexOf("Mng Bezeichnung"));
        for (String line : new String[]{"Coca Cola", "Mineral water", "COUPON_E", "Cash", "TIP_CREDIT", "11.10 Euro"}) {
            // split with limit -1 keeps a trailing empty piece, so it yields one piece more than
            // the number of matches. Two pieces therefore means the text occurs exactly once.
            assertEquals(line + " once: " + lines, 2, lines.split(line, -1).length);
        }
        tc.pause().stop().destroy();

        // paid from the ordering screen with its list hidden: the tip screen asks for the order's total
        Common_Settings.getInstance().setSetting("PrcLst_ShowBon", "", 0);
        session.openTable("L01", "T2");
        order = ordering(Robolectric.buildActivity(Table.class).setup(), "Coca Cola", "Mineral water");
        printer.clear();
        shadowOf(order.get()).clickMenuItem(R.id.menu_prclst_za);
        // Due is 3.80 + 3.20 = 7.00. The amount is left empty, and the bill then shows 7.00 Euro.
        pay(order, "€ 7.00", "");
        assertTrue("bill printed", PosTestSupport.waitFor(() -> printer.getPrinted().contains("[CUT]"), PosSession.TIMEOUT));
        bill = printer.getText();
        assertTrue(bill, bill.contains("Coca Cola") && bill.contains("Mineral water") && bill.contains("7.00 Euro"));
    }

    private static ActivityController<PrcLst_Tab> ordering(ActivityController<Table> tc, String... materials) {
        // The ordering screen comes to the front with the intent the table just started;
        // PrcLst_TabTest.order then taps each material in the order given.
        shadowOf(tc.get()).clickMenuItem(R.id.menu_table_bonieren);
        ActivityController<PrcLst_Tab> order = PosSession.front(tc, PrcLst_Tab.class, shadowOf(tc.get()).getNextStartedActivity());
        PrcLst_TabTest.order(order.get(), materials);
        return order;
    }

    /**
     * Cash as the payment type where the screen asks for one, then the amount on the tip screen, which
     * shows what is due (a cash part confirmed); back on the screen once it holds the server's lines.
     */
    private void pay(ActivityController<?> screen, String due, String amount) throws InterruptedException {
        // getNextStartedActivity takes the intent off the queue. If it is CI, grid entry 0 is
        // clicked, and the next queued intent is then the tip screen.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(CI.class.getName())) {
            ActivityController<CI> ci = PosSession.front(screen, CI.class, next);
            GridView types = ci.get().findViewById(R.id.ci_gridview);
            types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
            // CI is handed back before the tip screen is read, because the screen behind only
            // starts TIP_Input once CI has returned.
            session.back(screen, ci, next);
            next = shadowOf(screen.get()).getNextStartedActivity();
        }
        ActivityController<TIP_Input> tip = PosSession.front(screen, TIP_Input.class, next);
        // tip_tx_Text2 shows what is still due, which is the worked amount the caller passes.
        assertEquals(due, ((TextView) tip.get().findViewById(R.id.tip_tx_Text2)).getText().toString());
        ((EditText) tip.get().findViewById(R.id.tip_et_Input)).setText(amount);
        tip.get().findViewById(R.id.tip_tx_Okay).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        // A cash part asks for confirmation; Yes is clicked only if a dialog is showing.
        if (question != null && question.isShowing()) {
            question.findViewById(R.id.msgbox_tx_Yes).performClick();
        }
        session.back(screen, tip, next);
        // Once the journal of unsent lines is empty, the screen holds the server's lines, so the
        // next payment starts from the server's state.
        assertTrue("the server's lines", PosTestSupport.waitFor(() -> Common_Journal.getInstance().get_NewJournal().isEmpty(), PosSession.TIMEOUT));
    }
}
