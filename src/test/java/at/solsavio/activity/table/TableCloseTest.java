package at.solsavio.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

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
        session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
        session.openTable("L01", "T1");
        Table table = Robolectric.buildActivity(Table.class).setup().get();
        SunmiPrinterService printer = InnerPrinterManager.getInstance().getService();
        printer.clear();

        shadowOf(table).clickMenuItem(R.id.menu_table_close);
        Dialog question = ShadowDialog.getLatestDialog();
        if (question != null && question.isShowing()) {
            question.findViewById(R.id.msgbox_tx_Yes).performClick();
        }

        boolean printed = PosTestSupport.waitFor(() -> printer.getPrinted().contains("[CUT]"), PosSession.TIMEOUT);
        assertTrue("bill printed: " + printer.getPrinted() + " / server " + session.server.getJournal("L01|T1|")
                + " / receipt " + at.solsavio.singleton.Common_Variable.getInstance().LastBelegNum
                + " / " + Printer.getInstance().getTyp() + " " + Printer.getInstance().hasPrinter()
                + " / dialog " + question, printed);
        String bill = printer.getText();
        System.out.println("TableCloseTest: printed bill\n" + bill);
        assertTrue(bill, bill.contains("Coca Cola"));
        assertTrue(bill, bill.contains("BelegNum: R000001"));
        assertTrue("the server closed the table", session.server.getJournal("L01|T1|").isEmpty());
    }
}
