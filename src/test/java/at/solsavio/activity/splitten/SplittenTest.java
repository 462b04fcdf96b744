/*
 * Exercises the Splitten screen as the Table screen's menu reaches it under Robolectric, and
 * checks the result on the server. Each test seeds lines for L01 / T1 through openTable, opens
 * Table, clicks a menu item, and follows the intent it starts with started. It then brings the new
 * screen forward with PosSession.front and moves units to the right side with moveOne. After the
 * menu action, session.server.getJournal is read by key. Its entries read as material, quantity
 * and unit price, so "A001 2.0 3.8" is two units at 3.80. session.back returns to the screen
 * behind, passing the intent that opened the one being left. tableController is shared by splitten
 * and backShows so both can get back to the table screen.
 */
package at.solsavio.activity.splitten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.ba.BA;
import at.solsavio.activity.ci_pointer.CI;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.local.LocalVList;
import at.solsavio.activity.table.Table;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.LPP_Holder;
import at.solsavio.define.PrcLstDetailRoot;
import at.solsavio.printer.Printer;
import at.solsavio.singleton.Common_Local;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Split (to another table, to a new one by name, paid), storno and booking-type change from the
 * table's menu: the table's lines come to Splitten, units move to the right side, and the
 * back-office server replacement does the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class SplittenTest {
    private final PosSession session = new PosSession();
    private ActivityController<Table> tableController;

    @Before
    public void setUp() throws Exception {
        session.pin = "1111"; // Anna, who may cancel lines (waiters may not)
        // an internal price list for the booking-type change: Coca Cola at 1.90
        session.start("X_PRICELIST§001§PR03§INT§Staff§0§2020-01-01 00:00:00§1900-01-01 00:00:00§2099-12-31 00:00:00"
                        + "§1900-01-01 23:59:59§3§Staff§1§1§1§1§1§1§1§EUR§0§0§§§0§§§-3355444§-16777216§§§",
                "X_PRICELIST_GRP§001§PR03§G9§Staff§1§1§0§§§§-3355444§-16777216",
                "X_PRICELIST_MAT§001§PR03§INT§G9§1§1§A001§0§FL§Coca Cola§FL§0.33§0.8§20§0§1.90§Cola 0.33 l§0§1§§§§-1"
                        + "§-16777216§1§0§0§1§1§FL§AF§§§§§BAR§0");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private Table openTable(String materialsQty) throws Exception {
        // Each space-separated token is material:group:seq:qty. For example, "A001:G1:1:2" has the
        // server hold two units of A001 in group G1 with sequence 1 on L01 / T1. A non-numeric qty
        // makes parseInt throw.
        String[] lines = materialsQty.split(" ");
        for (String line : lines) {
            String[] f = line.split(":"); // material:group:seq:qty
            session.serverHolds("L01", "T1", f[0], f[1], f[2], Integer.parseInt(f[3]));
        }
        session.openTable("L01", "T1");
        // The activity is built without an intent; it opens the table that session.openTable just
        // selected.
        tableController = Robolectric.buildActivity(Table.class).setup();
        return tableController.get();
    }

    /** The screen of this class that the activity started, once the server's answers have led to it. */
    private static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName() + " started", PosTestSupport.waitFor(() -> {
            // Each call takes an intent off the activity's queue, so intents for other screens are
            // dropped while searching. A second call for the same activity only sees intents
            // started later.
            for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        }, PosSession.TIMEOUT));
        return found[0];
    }

    /** The table starts Splitten of the type and goes behind it. */
    private ActivityController<Splitten> splitten(Table table, Splitten.SpiltTyp type) throws InterruptedException {
        Intent intent = started(table, Splitten.class);
        // The table passes the split type as the TYPE extra, in the enum's toString form.
        assertEquals(type.toString(), intent.getStringExtra("TYPE"));
        return PosSession.front(tableController, Splitten.class, intent);
    }

    /** One unit of the line with this material moves to the right side. */
    private static void moveOne(Splitten screen, String materialName) {
        // Finds the first row whose MaterialName matches. It builds that row's view with a null
        // convertView and clicks its quantity field, which moves one unit. It returns after that
        // single click.
        ListView list = screen.findViewById(R.id.splitten_cont__lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((JournalDetail) list.getAdapter().getItem(i)).MaterialName.equals(materialName)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.tvl_tx_QtySum).performClick();
                return;
            }
        }
        throw new AssertionError(materialName + " not in the list");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aTableOfThreeLinesIsSplitIntoTwoTables() throws Exception {
        Common_Settings.getInstance().settLocal_SortBy("3"); // the table plan as a list
        // Worked total with the prices the server reports: 2 × 3.80 + 3.20 + 4.90 = 15.70 over
        // three list rows.
        Table table = openTable("A001:G1:1:2 A002:G1:2:1 A003:G2:3:1");
        shadowOf(table).clickMenuItem(R.id.menu_table_split);
        Intent split = started(table, Splitten.class);
        ActivityController<Splitten> controller = PosSession.front(tableController, Splitten.class, split);
        Splitten screen = controller.get();
        assertEquals(3, ((ListView) screen.findViewById(R.id.splitten_cont__lv)).getAdapter().getCount());
        assertEquals("€ 15.70", text(screen, R.id.splitten_tx_LSumme));

        // Moving Mineral water (3.20) and Draught beer (4.90) leaves 2 × 3.80 = 7.60 on the left
        // and puts 8.10 on the right.
        moveOne(screen, "Mineral water");
        moveOne(screen, "Draught beer");
        assertEquals("€ 7.60", text(screen, R.id.splitten_tx_LSumme));
        assertEquals("€ 8.10", text(screen, R.id.splitten_tx_RSumme));

        // to another table: the table plan picks Restaurant, Table 2
        shadowOf(screen).clickMenuItem(R.id.menu_splitten_totable);
        Intent pick = started(screen, LocalVList.class);
        ActivityController<LocalVList> planController = PosSession.front(controller, LocalVList.class, pick);
        LocalVList plan = planController.get();
        choose(plan, "Restaurant");
        choose(plan, "Table 2");
        // Choosing the table finishes the plan with a result. session.back then hands that result
        // to Splitten, which only then books the split.
        assertTrue("the plan returns the table", PosTestSupport.waitFor(plan::isFinishing, PosSession.TIMEOUT));
        session.back(controller, planController, pick);

        assertTrue("split done", PosTestSupport.waitFor(screen::isFinishing, PosSession.TIMEOUT));
        System.out.println("SplittenTest: L01|T1 = " + session.server.getJournal("L01|T1|")
                + ", L01|T2 = " + session.server.getJournal("L01|T2|"));
        // T1 keeps its two units of A001, and both moved lines land on T2.
        assertEquals(Arrays.asList("A001 2.0 3.8"), session.server.getJournal("L01|T1|"));
        assertEquals(Arrays.asList("A002 1.0 3.2", "A003 1.0 4.9"), session.server.getJournal("L01|T2|"));

        // back on the table screen: the split left lines on it, so it shows them as the server holds them
        session.back(tableController, controller, split);
        // Polled, because the table screen refreshes from the server after it comes back to the
        // front. It should show the left side's 7.60.
        assertTrue("the table screen shows what is left: " + text(table, R.id.table_tx_BigSumme), PosTestSupport.waitFor(() ->
                text(table, R.id.table_tx_BigSumme).equals("€ 7.60"), PosSession.TIMEOUT));
        assertEquals("Restaurant / Table 1", text(table, R.id.table_tx_Localname));
    }

    @Test
    public void theSplitPartGoesToANewTableByName() throws Exception {
        Table table = openTable("A001:G1:1:2 A003:G2:3:1");
        shadowOf(table).clickMenuItem(R.id.menu_table_split);
        Splitten screen = splitten(table, Splitten.SpiltTyp.Split).get();
        moveOne(screen, "Coca Cola");

        shadowOf(screen).clickMenuItem(R.id.menu_splitten_splittable);
        // The menu item shows the name box through a fragment transaction; running the looper
        // commits it so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        EditBox name = (EditBox) screen.getSupportFragmentManager().findFragmentByTag("fragment_new_tablename");
        EditText input = name.getDialog().findViewById(R.id.input_ed_Text);
        input.setText("Window");
        // Done submits the name just as the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue("split done", PosTestSupport.waitFor(screen::isFinishing, PosSession.TIMEOUT));
        System.out.println("SplittenTest: L01|T1 = " + session.server.getJournal("L01|T1|")
                + ", new table L01|T1|Window = " + session.server.getJournal("L01|T1|Window"));
        // Only one of the two Coca Cola units moved. T1 keeps one unit of A001 and the Draught
        // beer, and the new part L01|T1|Window holds the other unit.
        assertEquals(Arrays.asList("A001 1.0 3.8", "A003 1.0 4.9"), session.server.getJournal("L01|T1|"));
        assertEquals(Arrays.asList("A001 1.0 3.8"), session.server.getJournal("L01|T1|Window"));
        assertEquals("the app goes on with the new table", "Window", Common_Local.getInstance().LPPHolder.PersID);
    }

    @Test
    public void theSplitPartIsPaidInCashAndItsBillPrints() throws Exception {
        // The manufacturer and the printer setting are set before Printer.init, matching the setup
        // that TableCloseTest uses to get a bill printed.
        ShadowBuild.setManufacturer("SUNMI");
        Common_Settings.getInstance().setPrinter(true);
        Printer.getInstance().init(RuntimeEnvironment.getApplication());
        SunmiPrinterService printer = InnerPrinterManager.getInstance().getService();
        Table table = openTable("A001:G1:1:2 A003:G2:3:1");
        shadowOf(table).clickMenuItem(R.id.menu_table_split);
        Splitten screen = splitten(table, Splitten.SpiltTyp.Split).get();
        moveOne(screen, "Draught beer");
        // Cleared after the split screen is set up, so only output from the close below counts.
        printer.clear();

        shadowOf(screen).clickMenuItem(R.id.menu_splitten_close_text);
        Dialog question = ShadowDialog.getLatestDialog();
        // Whether the close asks first depends on the Close_Question setting, so Yes is clicked
        // only if a dialog is showing.
        if (question != null && question.isShowing()) {
            question.findViewById(R.id.msgbox_tx_Yes).performClick();
        }

        // The wait ends when "[CUT]" appears in the printed output; the bill's text is read after
        // that.
        assertTrue("bill printed", PosTestSupport.waitFor(() -> printer.getPrinted().contains("[CUT]"), PosSession.TIMEOUT));
        String bill = printer.getText();
        System.out.println("SplittenTest: printed bill of the split part\n" + bill);
        assertTrue(bill, bill.contains("Draught beer") && !bill.contains("Coca Cola"));
        // The paid part was the one Draught beer, so the bill holds it and not Coca Cola, and T1
        // keeps both units of A001.
        assertEquals(Arrays.asList("A001 2.0 3.8"), session.server.getJournal("L01|T1|"));
    }

    @Test
    public void withoutTheCloseQuestionTheSplitPartGoesToCardPayment() throws Exception {
        // With Close_Question emptied, the payment menu item goes straight to CI, and the check
        // below expects its CI_TYP to be KASSAPAY.
        Common_Settings.getInstance().setSetting("Close_Question", "", 0);
        Table table = openTable("A001:G1:1:2 A003:G2:3:1");
        shadowOf(table).clickMenuItem(R.id.menu_table_split);
        Splitten screen = splitten(table, Splitten.SpiltTyp.Split).get();
        moveOne(screen, "Draught beer");

        shadowOf(screen).clickMenuItem(R.id.menu_splitten_za);
        assertEquals("KASSAPAY", started(screen, CI.class).getStringExtra("CI_TYP"));
    }

    private static void choose(LocalVList plan, String name) throws InterruptedException {
        GridView grid = plan.findViewById(R.id.local_cont_gv_local);
        // The plan fills its grid from the server's answer, so this waits until the name appears.
        // It then clicks that row, using the position as both position and id.
        assertTrue(name + " shown", PosTestSupport.waitFor(() -> position(grid, name) >= 0, PosSession.TIMEOUT));
        int i = position(grid, name);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static int position(GridView grid, String name) {
        // The adapter can still be null before the plan has loaded, which counts as not found
        // (-1).
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (((LPP_Holder) grid.getAdapter().getItem(i)).Main_Name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aCancelledLineLeavesTheTable() throws Exception {
        Table table = openTable("A001:G1:1:2 A003:G2:3:1");
        // The storno menu is reached with the pin set in setUp.
        shadowOf(table).clickMenuItem(R.id.menu_table_storno);
        ActivityController<Splitten> controller = splitten(table, Splitten.SpiltTyp.Storno);
        Splitten screen = controller.get();

        moveOne(screen, "Draught beer");
        // The right side holds what will be cancelled: one Draught beer at 4.90.
        assertEquals("€ 4.90", text(screen, R.id.splitten_tx_RSumme));
        shadowOf(screen).clickMenuItem(R.id.menu_storno_storno);

        assertTrue("storno done", PosTestSupport.waitFor(screen::isFinishing, PosSession.TIMEOUT));
        System.out.println("SplittenTest: after the storno L01|T1 = " + session.server.getJournal("L01|T1|"));
        // After the storno, the server keeps only the two units of A001, 7.60 in all, which
        // backShows then expects on the table screen.
        assertEquals(Arrays.asList("A001 2.0 3.8"), session.server.getJournal("L01|T1|"));
        backShows(controller, "€ 7.60");
    }

    /** Back on the table screen, which shows the server's total. */
    private void backShows(ActivityController<Splitten> controller, String total) throws InterruptedException {
        // Splitten's own starting intent is passed back so the table screen gets the same handover
        // as after any finished Splitten.
        session.back(tableController, controller, controller.get().getIntent());
        // Polled, because the total is updated only once the server's lines have reached the table
        // screen.
        assertTrue("the server's total: " + text(tableController.get(), R.id.table_tx_BigSumme), PosTestSupport.waitFor(() ->
                text(tableController.get(), R.id.table_tx_BigSumme).equals(total), PosSession.TIMEOUT));
    }

    @Test
    public void aUnitIsBookedOnTheStaffPriceList() throws Exception {
        Table table = openTable("A001:G1:1:2");
        shadowOf(table).clickMenuItem(R.id.menu_table_ba);
        Intent choice = started(table, BA.class);
        ActivityController<BA> baController = PosSession.front(tableController, BA.class, choice);
        BA ba = baController.get();
        GridView types = ba.findViewById(R.id.ci_gridview);
        // "change positions ...", then the internal price list
        int last = types.getAdapter().getCount() - 1;
        types.performItemClick(types.getAdapter().getView(last, null, types), last, last);
        assertEquals("Staff", ((PrcLstDetailRoot) types.getAdapter().getItem(0)).PrcLstName);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        // Choosing the list finishes BA at once. session.back returns its result, and the table
        // then starts Splitten of type BA_Change.
        assertTrue(ba.isFinishing());
        session.back(tableController, baController, choice);

        ActivityController<Splitten> controller = splitten(table, Splitten.SpiltTyp.BA_Change);
        Splitten screen = controller.get();
        assertTrue(text(screen, R.id.splitten_cont_tx_Localname), text(screen, R.id.splitten_cont_tx_Localname).startsWith("Staff: "));
        moveOne(screen, "Coca Cola");
        shadowOf(screen).clickMenuItem(R.id.menu_change_ba);

        assertTrue("booking type changed", PosTestSupport.waitFor(screen::isFinishing, PosSession.TIMEOUT));
        System.out.println("SplittenTest: after the booking-type change L01|T1 = " + session.server.getJournal("L01|T1|"));
        // One unit of Coca Cola moved to the Staff list: the server keeps one at 3.80 and holds
        // one at 1.90, giving 5.70 on the table screen.
        assertEquals(Arrays.asList("A001 1.0 3.8", "A001 1.0 1.9"), session.server.getJournal("L01|T1|"));
        backShows(controller, "€ 5.70");
    }
}
