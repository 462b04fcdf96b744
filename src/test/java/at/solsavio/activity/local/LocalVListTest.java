/*
 * Builds the LocalVList room list under Robolectric without a live server. setUp starts the app,
 * logs in, writes two rooms into x_Local and loads them, and each test builds the screen
 * afterwards. The second test reads the outgoing request from the Localbase log instead of from a
 * socket, and feeds the server's answer straight into the screen's app2TCP receiver.
 */
package at.solsavio.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import at.solsavio.R;
import at.solsavio.ScreensTestSupport;
import at.solsavio.activity.table.Table;
import at.solsavio.connect.db.DBAdapter;
import at.solsavio.define.LPP_Holder;
import at.solsavio.singleton.Common_Settings;

@RunWith(RobolectricTestRunner.class)
public class LocalVListTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = ScreensTestSupport.start();
        ScreensTestSupport.logIn(app);
        // Both rows share Seq 1, so their order is not fixed by it; the first test checks
        // membership only.
        for (String[] local : new String[][]{{"L01", "Restaurant"}, {"L02", "Bar"}}) {
            ContentValues values = new ContentValues();
            values.put("LocalID", local[0]);
            values.put("Text", local[1]);
            values.put("Seq", 1);
            DBAdapter.getDBAdapterInstance(app).insertRecordsInDB("x_Local", null, values);
        }
        // The rooms are loaded after the inserts, so the screens built by each test see both.
        DBAdapter.getDBAdapterInstance(app).loadLocalData(false);
    }

    @Test
    public void theRoomsOfTheHouseAreShownToChooseFrom() {
        LocalVList screen = Robolectric.buildActivity(LocalVList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter adapter = ((GridView) screen.findViewById(R.id.local_cont_gv_local)).getAdapter();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((LPP_Holder) adapter.getItem(i)).Main_Name);
        assertTrue(names.toString(), names.contains("Restaurant") && names.contains("Bar"));
    }

    @Test
    public void theFastOrderButtonAsksForTheFastJournalAndOpensTheTableWithThePriceList() {
        Common_Settings.getInstance().setSetting("Local_Order", "", 1);
        LocalVList screen = Robolectric.buildActivity(LocalVList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = screen.findViewById(R.id.local_cont_gv_local);
        // The first room's ID, whatever order the adapter uses, builds both the expected request
        // and the answer.
        String localID = ((LPP_Holder) grid.getAdapter().getItem(0)).LocalID;

        // getView builds a fresh row; its order image is clicked rather than the tile itself.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.local_order_img_TableName).performClick();
        ArrayList<String> sent = new ArrayList<>();
        // Collects every message logged after the "setLocalList - Send:" prefix; exactly one
        // F_JOURNAL request is expected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Localbase"))
            if (item.msg.startsWith("setLocalList - Send:"))
                sent.add(item.msg.substring("setLocalList - Send:".length()));
        assertEquals("[F_JOURNAL§" + localID + "|||1|]", sent.toString());

        // the server's answer: an empty table, which the plan opens
        screen.app2TCP.TCPDataReceived("X_JOURNAL§DATA§0§1§" + localID + "|||");
        shadowOf(Looper.getMainLooper()).idle();
        Intent table = shadowOf(screen).getNextStartedActivity();
        assertEquals(Table.class.getName(), table.getComponent().getClassName());
        assertTrue("the table opens with its price list", table.getBooleanExtra("FastLoad", false));
    }
}
