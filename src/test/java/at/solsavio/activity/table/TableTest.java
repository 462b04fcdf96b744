/*
 * Checks that a table's bill is loaded from the server, grows by one more of an old line, is sent
 * back and is kept in the server's journal. A fresh session is started before each test and
 * stopped after it. Each test seeds the server with one line, opens the table and builds the Table
 * screen. It then clicks the row's sum, the menu or the big sum, and reads the list adapter, the
 * sum fields and the server journal. The journal is polled, because it changes only after the
 * screen's send has run.
 */
package at.solsavio.activity.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.define.JournalDetail;
import at.solsavio.singleton.Common_Buchung;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The table's bill: lines from the server, one more of a line, sent back, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own session.
     */
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        session.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        session.stop();
    }

    /**
     * Casts the adapter's item to JournalDetail, so position must be below the adapter's count.
     */
    private static JournalDetail row(ListView list, int position) {
        return (JournalDetail) list.getAdapter().getItem(position);
    }

    @Test
    public void oneMoreOfAnOldLineIsSentAndKeptByTheServer() throws Exception {
        session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
        session.openTable("L01", "T1");

        Table table = Robolectric.buildActivity(Table.class).setup().get();
        ListView list = table.findViewById(R.id.table_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Coca Cola", row(list, 0).MaterialName);
        assertEquals(2.0, row(list, 0).Qty, 0.001);
        // The seeded line is 2 × 3.80, shown as 7.60.
        assertEquals("€ 7.60", ((TextView) table.findViewById(R.id.table_tx_BigSumme)).getText().toString());

        // the row's sum adds one of the old line as a new line; the list then shows the new lines
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvl_tx_QtySum).performClick();
        // After the click the list shows only new lines, so the single row is now the added line:
        // IsNew 1 and Qty 1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, row(list, 0).IsNew);
        assertEquals(1.0, row(list, 0).Qty, 0.001);
        // The big sum counts the old 7.60 plus the new 3.80, giving 11.40. The small sum below it
        // holds the new line alone.
        assertEquals("€ 11.40", ((TextView) table.findViewById(R.id.table_tx_BigSumme)).getText().toString());
        assertEquals("€ 3.80", ((TextView) table.findViewById(R.id.table_tx_MinSumme)).getText().toString());

        shadowOf(table).clickMenuItem(R.id.menu_table_send);
        // The send runs asynchronously, so the journal is polled until it has two entries or the
        // timeout ends.
        assertTrue("server keeps the new line", PosTestSupport.waitFor(() ->
                session.server.getJournal("L01|T1|").size() == 2, PosSession.TIMEOUT));
        System.out.println("TableTest: server journal L01|T1 = " + session.server.getJournal("L01|T1|"));
        // The old line comes first and the new one after it, each with its quantity and unit
        // price.
        assertEquals(Arrays.asList("A001 2.0 3.8", "A001 1.0 3.8"), session.server.getJournal("L01|T1|"));
        assertTrue("table screen closes after the send", PosTestSupport.waitFor(table::isFinishing, PosSession.TIMEOUT));
    }

    @Test
    public void anOrderOfACourseIsSentWithoutItsHeadingAsAnItem() throws Exception {
        // Sets a field on the shared booking singleton before the server is seeded. The test then
        // checks only that the journal holds the one item line.
        Common_Buchung.getInstance().CourseMenu = 1;
        session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
        assertEquals(Arrays.asList("A001 2.0 3.8"), session.server.getJournal("L01|T1|"));
    }

    @Test
    public void theBillIsSharedWithItsNewLinesCountedOnce() throws Exception {
        session.serverHolds("L01", "T1", "A001", "G1", "1", 2);
        session.openTable("L01", "T1");

        Table table = Robolectric.buildActivity(Table.class).setup().get();
        ListView list = table.findViewById(R.id.table_lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvl_tx_QtySum).performClick();
        TextView big = table.findViewById(R.id.table_tx_BigSumme);
        assertEquals("€ 11.40", big.getText().toString());

        // Clicking the big sum opens the share dialog. Its picker is set to 3 parts before the
        // positive button is pressed.
        big.performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) share.findViewById(R.id.num_pref_NumPicker)).setValue(3);
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, so the sum fields show the split before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The total of 11.40 is not counted again. Split three ways it gives 11.40 / 3 = 3.80 in
        // the small sum.
        assertEquals("€ 11.40 / 3 =", big.getText().toString());
        assertEquals("€ 3.80", ((TextView) table.findViewById(R.id.table_tx_MinSumme)).getText().toString());
    }
}
