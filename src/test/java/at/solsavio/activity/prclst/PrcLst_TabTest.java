/*
 * Orders through PrcLst_Tab under Robolectric against a PosSession server that is started and
 * stopped for each test. serverHolds puts one A003 line on table T2 of room L01, and openTable is
 * called before the Table screen is built without an intent. The Table screen's order menu then
 * starts the price list, where order taps materials on the shown group. Taps go into
 * Common_Journal's new journal; the send menu item passes them to the server, whose journal is
 * read back.
 */
package at.solsavio.activity.prclst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.table.Table;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Ordering from the price lists: tapped materials join the table's journal and go to the server on send. */
@RunWith(RobolectricTestRunner.class)
public class PrcLst_TabTest {
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** Taps each material on the shown price list group once. */
    public static void order(PrcLst_Tab prcLst, String... materialNames) {
        // The price list group fragment sits in prclst_tab_fragment and its grid is the one on
        // screen; each name is tapped once in order, so a repeated name is tapped twice.
        GridView grid = ((PrcLst_Tab_Grp) prcLst.getSupportFragmentManager()
                .findFragmentById(R.id.prclst_tab_fragment)).gridViewPrclstGroup;
        for (String materialName : materialNames) {
            tap(grid, materialName);
        }
    }

    private static void tap(GridView grid, String materialName) {
        // First match by material name; the price text of a freshly built row is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PrcLstMatDetail) grid.getAdapter().getItem(i)).MaterialName.equals(materialName)) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.prclst_mat_tx_Price).performClick();
                return;
            }
        }
        throw new AssertionError(materialName + " not in the price list");
    }

    @Test
    public void tappedMaterialsAreOrderedAndSent() throws Exception {
        session.serverHolds("L01", "T2", "A003", "G2", "3", 1);
        session.openTable("L01", "T2");
        ActivityController<Table> tableController = Robolectric.buildActivity(Table.class).setup();
        Table table = tableController.get();
        // The order menu item starts PrcLst_Tab, read back as the next started activity.
        shadowOf(table).clickMenuItem(R.id.menu_table_bonieren);
        Intent order = shadowOf(table).getNextStartedActivity();
        assertEquals(PrcLst_Tab.class.getName(), order.getComponent().getClassName());

        ActivityController<PrcLst_Tab> prcLstController = PosSession.front(tableController, PrcLst_Tab.class, order);
        PrcLst_Tab prcLst = prcLstController.get();
        order(prcLst, "Coca Cola", "Coca Cola", "Mineral water");

        // Each tap is its own line, so the two cokes are two A001 lines here.
        ArrayList<JournalDetail> fresh = Common_Journal.getInstance().get_NewJournal();
        assertEquals(3, fresh.size());
        assertEquals("A001", fresh.get(0).MaterialID);
        assertEquals("A001", fresh.get(1).MaterialID);
        assertEquals("A002", fresh.get(2).MaterialID);
        // The old journal keeps the server's A003 line apart from the new lines.
        assertEquals(1, Common_Journal.getInstance().get_OldJournal().size());

        // the order goes out as the list shows it: the two cokes in one line
        shadowOf(prcLst).clickMenuItem(R.id.menu_prclst_send);
        // The server gets 3 lines, not 4: its A003 line plus the two cokes as one line.
        assertTrue("server keeps the order", PosTestSupport.waitFor(() ->
                session.server.getJournal("L01|T2|").size() == 3, PosSession.TIMEOUT));
        System.out.println("PrcLst_TabTest: server journal L01|T2 = " + session.server.getJournal("L01|T2|"));
        // Lines read as material, quantity and price: the cokes are quantity 2.0 at 3.8 each, the
        // same 3.8 that sums to 7.60 in the next test.
        assertEquals(Arrays.asList("A003 1.0 4.9", "A001 2.0 3.8", "A002 1.0 3.2"), session.server.getJournal("L01|T2|"));
        assertTrue("price list closes after the send", PosTestSupport.waitFor(prcLst::isFinishing, PosSession.TIMEOUT));
        // the table behind it missed the server's EXIT: it closes when it comes back
        session.back(tableController, prcLstController, null);
        assertTrue("the table closes too", table.isFinishing());
    }

    /** The same material ordered twice with the same text: the lines join, and the text line adds no price. */
    @Test
    public void twoLinesWithTheSameTextJoinAndTheTextAddsNoPrice() throws Exception {
        Common_Settings.getInstance().setSetting("PrcLst_ShowBon", "", 1); // the order list is shown
        session.serverHolds("L01", "T2", "A003", "G2", "3", 1);
        session.openTable("L01", "T2");
        ActivityController<Table> tableController = Robolectric.buildActivity(Table.class).setup();
        shadowOf(tableController.get()).clickMenuItem(R.id.menu_table_bonieren);
        Intent order = shadowOf(tableController.get()).getNextStartedActivity();
        PrcLst_Tab prcLst = PosSession.front(tableController, PrcLst_Tab.class, order).get();
        // Two rounds of the same material with the same text, so both the material and its text
        // join.
        for (int i = 0; i < 2; i++) {
            order(prcLst, "Coca Cola");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the menu's wait between taps
            // The add item starts a text entry screen; its result carries the text as SZ_Text.
            shadowOf(prcLst).clickMenuItem(R.id.menu_prclst_add);
            Intent text = shadowOf(prcLst).getNextStartedActivity();
            shadowOf(prcLst).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("SZ_Text", "no ice"));
        }

        ArrayList<JournalDetail> fresh = Common_Journal.getInstance().get_NewJournal();
        // Two lines, not four: the coke with quantity 2.0 and one "no ice" text line.
        assertEquals(2, fresh.size());
        assertEquals(2.0, fresh.get(0).Qty, 0.001);
        assertEquals("no ice", fresh.get(1).MaterialName);
        assertEquals(0.0, fresh.get(1).PriceBrutto, 0.001);
        // Two cokes at 3.80 give 7.60; the text line adds 0.
        assertEquals("€ 7.60", ((TextView) prcLst.findViewById(R.id.prclst_tab_tx_MinSumme)).getText().toString());
    }
}
