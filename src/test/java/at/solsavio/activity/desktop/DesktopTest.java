/*
 * Two desktop flows on an empty table, L01/T3. The first orders Coca Cola and raises it to two,
 * then adds a supplement text from SZ to both with a yes in MsgBoxActivity. It sends the order and
 * waits until the server's journal for the table holds exactly the two lines and the desktop
 * finishes. The second books the wine added in setUp at a price typed into the EditBox fragment.
 * Child screens go through PosSession's front and back, and the main looper is idled or moved on
 * where the screen posts work or ignores quick repeats.
 */
package at.solsavio.activity.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import at.solsavio.PosTestSupport;
import at.solsavio.R;
import at.solsavio.activity.PosSession;
import at.solsavio.activity.info.EditBox;
import at.solsavio.activity.info.MsgBoxActivity;
import at.solsavio.activity.sz.SZ;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PrcLstDetail;
import at.solsavio.define.PrcLstMatDetail;
import at.solsavio.singleton.Common_Journal;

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

/** The cashier desktop: a price list's materials, the order list, a text added from SZ, sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
    private final PosSession session = new PosSession();

    @Before
    public void setUp() throws Exception {
        // and a wine sold at the price the cashier types in
        session.start("X_PRICELIST_MAT§001§PR01§STD§G1§4§4§A004§0§GL§Wine ??€§GL§0.125§1.0§20§0§0§Open wine§0§1§§§§-1"
                + "§-16777216§1§2§0§1§1§GL§AF§§§§§BAR§0");
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void anItemWithATextIsOrderedAndSent() throws Exception {
        // T3 gets no serverHolds, so its journal starts empty and the server's journal grows only
        // by what this test sends.
        session.openTable("L01", "T3");
        ActivityController<Desktop> controller = Robolectric.buildActivity(Desktop.class).setup();
        Desktop desk = controller.get();

        GridView lists = desk.findViewById(R.id.desk_gv_PrcLst);
        assertEquals("Drinks", ((PrcLstDetail) lists.getAdapter().getItem(0)).PrcLstName);
        // the tiles' names carry their position as id, as the adapters bind them
        ((ViewGroup) lists.getAdapter().getView(0, null, lists)).getChildAt(0).performClick();
        GridView materials = desk.findViewById(R.id.desk_lv_PrcLstMat);
        // The first price list's first material is Coca Cola, which the next tap adds once.
        assertEquals("Coca Cola", ((PrcLstMatDetail) materials.getAdapter().getItem(0)).MaterialName);
        ((ViewGroup) materials.getAdapter().getView(0, null, materials)).getChildAt(0).performClick();
        // one more of the order list's line
        ListView order = desk.findViewById(R.id.desk_lv_Order);
        // Tapping the quantity sum of the only order line adds one more: 2 x 3.80 gives the big
        // sum of € 7.60.
        order.getAdapter().getView(0, null, order).findViewById(R.id.tvl_tx_QtySum).performClick();
        assertEquals("€ 7.60", ((TextView) desk.findViewById(R.id.desk_tx_BigSumme)).getText().toString());

        // a text from the supplement texts, for both (a second later: the screen ignores repeated taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(desk).clickMenuItem(R.id.menu_desktop_add);
        Intent texts = shadowOf(desk).peekNextStartedActivity();
        assertEquals(SZ.class.getName(), texts.getComponent().getClassName());
        ActivityController<SZ> szController = PosSession.front(controller, SZ.class, texts);
        SZ sz = szController.get();
        GridView szGrid = sz.findViewById(R.id.lwt_lv);
        View text = szGrid.getAdapter().getView(0, null, szGrid);
        // A touch down and, 50 ms later, a touch up at (5, 5) are dispatched to the first text
        // tile; the assertion below checks that its text lands in the input field.
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Extra cheese", ((EditText) sz.findViewById(R.id.lwt_et_input)).getText().toString());
        shadowOf(sz).clickMenuItem(R.id.menu_sz_okay);
        session.back(controller, szController, texts);

        // With two pieces on the line, the screen asks whether the text is meant for all of them.
        Intent question = shadowOf(desk).peekNextStartedActivity();
        assertEquals(MsgBoxActivity.class.getName(), question.getComponent().getClassName());
        ActivityController<MsgBoxActivity> boxController = PosSession.front(controller, MsgBoxActivity.class, question);
        MsgBoxActivity box = boxController.get();
        assertEquals("Für alle \n2 x Coca Cola\n gleich?", ((TextView) box.findViewById(R.id.msgbox_tx_Text)).getText().toString());
        box.findViewById(R.id.msgbox_tx_Yes).performClick();
        session.back(controller, boxController, question);
        // the text stands under the whole line of two (a "no" splits one off)
        ArrayList<JournalDetail> fresh = Common_Journal.getInstance().get_NewJournal();
        // Two new lines: Coca Cola at quantity 2, and the text line under it.
        assertEquals(2, fresh.size());
        assertEquals(2.0, fresh.get(0).Qty, 0.001);
        assertEquals("Extra cheese", fresh.get(1).MaterialName);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(desk).clickMenuItem(R.id.menu_desktop_send);
        // waitFor runs the main looper, so the send's work handed to the main thread runs while it
        // waits for the server.
        assertTrue("server keeps the order", PosTestSupport.waitFor(() ->
                session.server.getJournal("L01|T3|").size() == 2, PosSession.TIMEOUT));
        System.out.println("DesktopTest: server journal L01|T3 = " + session.server.getJournal("L01|T3|"));
        // The first entry, A001 at 2.0 and 3.8, matches the 2 x 3.80 shown on screen; the text
        // line follows as " 1.0 0.0".
        assertEquals(Arrays.asList("A001 2.0 3.8", " 1.0 0.0"), session.server.getJournal("L01|T3|"));
        // The desktop finishes only after the send, so this waits as well.
        assertTrue("the desktop closes after the send", PosTestSupport.waitFor(desk::isFinishing, PosSession.TIMEOUT));
    }

    @Test
    public void aFreePriceIsTypedIntoTheEditBoxAndBooked() throws Exception {
        session.openTable("L01", "T3");
        Desktop desk = Robolectric.buildActivity(Desktop.class).setup().get();
        GridView lists = desk.findViewById(R.id.desk_gv_PrcLst);
        ((ViewGroup) lists.getAdapter().getView(0, null, lists)).getChildAt(0).performClick();
        GridView materials = desk.findViewById(R.id.desk_lv_PrcLstMat);
        // The wine is found by name, not by position, counting up from the first material.
        int wine = 0;
        while (!((PrcLstMatDetail) materials.getAdapter().getItem(wine)).MaterialName.equals("Wine ??€")) {
            wine++;
        }
        ((ViewGroup) materials.getAdapter().getView(wine, null, materials)).getChildAt(0).performClick();
        // Idling lets the EditBox fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        EditBox box = (EditBox) desk.getSupportFragmentManager().findFragmentByTag("fragment_new_price");
        // The prompt is the material name followed by " ?".
        assertEquals("Wine ??€ ?", ((TextView) box.getView().findViewById(R.id.input_txt_Text)).getText().toString());
        EditText price = box.getView().findViewById(R.id.input_ed_Text);
        price.setText("6.50");
        // IME_ACTION_DONE on the field submits the typed price, as the keyboard's done key would.
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();

        JournalDetail line = Common_Journal.getInstance().get_NewJournal().get(0);
        System.out.println("DesktopTest: booked " + line.MaterialName + " at " + line.PriceVK);
        // The booked name has its ?? replaced by the typed price, so "Wine ??€" becomes "Wine
        // 6.50€"; 6.50 is also the line's selling price and the big sum.
        assertEquals("Wine 6.50€", line.MaterialName);
        assertEquals(6.5, line.PriceVK, 0.001);
        assertEquals("€ 6.50", ((TextView) desk.findViewById(R.id.desk_tx_BigSumme)).getText().toString());
    }
}
